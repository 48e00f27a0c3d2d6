/*
 * Public label and url pair, set at construction and changeable afterwards.
 */
package com.melnotro.dictn;

public final class Reference
{
	public String label;
	public String url;

	public Reference(String label, String url)
	{
		this.label = label;
		this.url = url;
	}
}
