/*
 * One meaning of a phrase built on Example. It keeps the meaning id, vote count, labels, source
 * and target details, and the Meaning texts appended by addPhrase in call order; getKey returns
 * the inherited phrase.
 */
package com.melnotro.dictn;

import java.util.ArrayList;
import java.util.List;

/*
 语义
 */
public final class MeaningEntry extends Example
{
	List<Meaning> phrases = new ArrayList();
	int id;
	PhraseFields sourceInfo;
	PhraseFields targetInfo;
	List<String> labels = new ArrayList();
	int votes;

	public final String getKey()
	{
		return getPhrase();
	}

	public final void setLabels(List<String> labels)
	{
		this.labels = labels;
	}

	/**
	 * Keeps the first author given.
	 */
	public final void addAuthor(Author author)
	{
		if (this.author == null)
		{
			this.author = author;
		}
	}

	public final void addPhrase(Meaning phrase)
	{
		this.phrases.add(phrase);
	}
}
