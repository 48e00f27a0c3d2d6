/*
 * Carries the requested names, keeping the varargs array itself as the field.
 */
package com.melnotro.dictn;

public final class DictionariesRequestEvent {
	public final String[] names;

	public DictionariesRequestEvent(String... names) {
		this.names = names;
	}
}
