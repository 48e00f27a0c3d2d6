/*
 * Wraps a query string in a final field visible only within the package.
 */
package com.melnotro.dictn;

public final class LanguagesRequest {
	final String query;
	public LanguagesRequest(final String query) {
		this.query = query;
	}
}
