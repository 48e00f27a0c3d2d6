/*
 * Holds one declension value; its label stays null until assigned.
 */
package com.melnotro.dictn;

public final class DeclensionItem {
	public String value;
	public String label;
	
	public DeclensionItem(String value) {
		this.value = value;
		this.label = null;
	}
}
