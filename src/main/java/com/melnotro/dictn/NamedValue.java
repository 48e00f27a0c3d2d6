/*
 * Pairs a string name with any Object value, both set at construction.
 */
package com.melnotro.dictn;

public final class NamedValue
{
	String name;
	Object value;

	public NamedValue(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}
}
