/*
 * Checked exception for encoding and decoding failures, with or without an underlying cause.
 */
package com.melnotro.dictn;

public final class EncodingException extends Exception {
	public EncodingException(final String message) {
		super(message);
	}
	public EncodingException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
