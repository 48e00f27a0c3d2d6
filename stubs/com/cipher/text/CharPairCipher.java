// Stand-in for the string-decryption runtime of the obfuscator that hid this SDK's strings.
// It decodes nothing: the tables it would read were dropped, so it hands back empty output.
package com.cipher.text;

public final class CharPairCipher {

	public static void decrypt(char[] pair, char a, char b, char c, char d) {
	}
}
