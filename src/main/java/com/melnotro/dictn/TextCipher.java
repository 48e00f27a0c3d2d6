/*
 * Pair of string transforms, encode and decode, that both report failure through
 * EncodingException.
 */
package com.melnotro.dictn;

public interface TextCipher {
	public String encode(final String text) throws EncodingException;
	public String decode(final String text) throws EncodingException;
}
