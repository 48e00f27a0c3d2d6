package com.melnotro.dictn;

public final class DictionaryDeletedEvent2 {
	String id;
		
	public DictionaryDeletedEvent2(final String id) {
		this.id = id;
	}
}
