/*
 * Event object whose only data is one path string, set once by its constructor.
 */
package com.melnotro.dictn;

public final class DictionaryFileDeletingEvent {
	String path;
		
	public DictionaryFileDeletingEvent(final String path) {
		this.path = path;
	}
}
