// Stand-in for the string-decryption runtime of the obfuscator that hid this SDK's strings.
// It decodes nothing: the tables it would read were dropped, so it hands back empty output.
package com.cipher.strings;

public final class FileClipboard {

	public static char[] decode(long key, char[] data) {
		return new char[0];
	}
}
