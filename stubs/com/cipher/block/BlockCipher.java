// Stand-in for the string-decryption runtime of the obfuscator that hid this SDK's strings.
// It decodes nothing: the tables it would read were dropped, so it hands back empty output.
package com.cipher.block;

public final class BlockCipher {

	public static void decrypt(char[] block, int[] key) {
	}
}
