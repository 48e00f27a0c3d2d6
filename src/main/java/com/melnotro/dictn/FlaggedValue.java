/*
 * Holds a boolean flag and a string value, both fixed at construction.
 */
package com.melnotro.dictn;

public final class FlaggedValue {
	public final boolean flag;
	public final String value;

	public FlaggedValue(final boolean flag, final String value) {
		super();
		this.flag = flag;
		this.value = value;
	}
}
