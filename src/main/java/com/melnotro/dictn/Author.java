/*
 * Holds an author's numeric id, name and url, which the phrase sources fill from the author table.
 * Name and url start as empty strings, and url has a setter but no getter.
 */
package com.melnotro.dictn;

public final class Author
{
	protected int id;
	protected String name = "";
	protected String url = "";

	public final int getId()
	{
		return this.id;
	}

	public final void setId(int id)
	{
		this.id = id;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public final String toString()
	{
		return "Author [id=" + this.id + ", name=" + this.name + ", url=" + this.url + "]";
	}
}
