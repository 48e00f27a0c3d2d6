package com.melnotro.dictn;

public final class Reference2
{
	public String label;
	public String url;

	/**
	 * Stores label and url unchecked; both fields stay public and mutable.
	 */
	public Reference2(String label, String url)
	{
		this.label = label;
		this.url = url;
	}
}
