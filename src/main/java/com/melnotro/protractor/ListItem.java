/*
 * Pairs a row's display text with the drawable resource id shown beside it.
 */
package com.melnotro.protractor;

public final class ListItem {
	String label;
	int iconRes;

	public ListItem(String label, int iconRes) {
		this.label = label;
		this.iconRes = iconRes;
	}
}
