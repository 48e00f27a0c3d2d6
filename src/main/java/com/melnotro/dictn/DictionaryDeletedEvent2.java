package com.melnotro.dictn;

public final class DictionaryDeletedEvent2 {
	String path;
		
	public DictionaryDeletedEvent2(final String path) {
		this.path = path;
	}
}
