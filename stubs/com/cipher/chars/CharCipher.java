// Stand-in for the string-decryption runtime of the obfuscator that hid this SDK's strings.
// It decodes nothing: the tables it would read were dropped, so it hands back empty output.
package com.cipher.chars;

public final class CharCipher {

	public static char[] decrypt(long key, char[] data) {
		return new char[0];
	}
}
