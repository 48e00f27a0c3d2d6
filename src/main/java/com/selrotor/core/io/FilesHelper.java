/*
 * Static helpers that list, read, write, size and delete files named by a directory path plus a
 * file name. Most methods report failure through return values instead of exceptions: null from
 * listing or reading, false from writing or deleting, and 0 from the size query. Both write
 * methods first try to create the target directory, then open the file with a plain
 * FileOutputStream, which replaces any earlier contents.
 */
package com.selrotor.core.io;

import com.strings.cipher.KeyStream;
import com.selrotor.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;

public class  FilesHelper {
	private static long xorMask = -3991648371765174867L;

	static {
		new Logger();
	}

	public static TreeSet<String> getSortedDirectoryContents(String pathName) {
		try {
			int a = 0;
			// listFiles returns null when the path is not a readable directory; the
			// NullPointerException that follows is caught below, so the method returns null.
			File[] files = new File(pathName).listFiles();
			// TreeSet keeps the names in case-sensitive String order and drops duplicates.
			TreeSet<String> dir = new TreeSet<String>();
			while (a < files.length)
				{
				dir.add(files[a].getName());
				a++;
			}
			return dir;
		} catch (Exception ex) {
			return null;
		}
	}

	public static boolean deleteFile(String pathName, String fileName) {
		boolean res = false;
		try {
			// delete returns false for a missing file or a non-empty directory, and the catch
			// keeps exceptions such as SecurityException from escaping.
			res = new File(pathName, fileName).delete();
		} catch (Exception ex) {
		}
		return res;
	}

	public static boolean writeToFileWithStatus(String pathName, String fileName, String text) throws IOException {
		createDirectoryIfMissing(pathName);
		File fptr = new File(pathName, fileName);
		boolean result = false;
		PrintStream out = null;
		try {
			// PrintStream encodes with the platform default charset and never throws on write
			// errors, so result becomes true as soon as print returns.
			out = new PrintStream(new FileOutputStream(fptr));
			out.print(text);
			result = true;
		} catch (FileNotFoundException ex) {
			decodeString(1975636957, '\u3e22', "", "", "").intern();
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return result;
	}

	public static boolean writeToFileWithStatus(String pathName, String fileName, byte[] buffer) {
		createDirectoryIfMissing(pathName);
		File fptr = new File(pathName, fileName);
		OutputStream out = null;
		// Starts true and is cleared only when opening or writing fails; a failure during close
		// leaves it unchanged.
		boolean result = true;
		try {
			out = new FileOutputStream(fptr);
			out.write(buffer);
		} catch (FileNotFoundException ex) {
			result = false;
			decodeString(1982153553, '\ua5cc', "", "", "").intern();
		} catch (IOException ex) {
			result = false;
			decodeString(381788523, '\u41d3', "", "", "").intern();
		} finally {
			try {
				if (out != null)
					{
					out.close();
				}
			} catch (IOException ex) {
				decodeString(0, '\ueea9', "", "", "").intern();
			}
		}
		return result;
	}

	public static long lastModified(String pathName, String fileName) {
		// Epoch milliseconds, or 0 when the file is missing or cannot be read.
		long res = new File(pathName, fileName).lastModified();
		return res;
	}

	public static long getFileSize(String pathName, String fileName) {
		long size = 0;
		try {
			// length is 0 for a missing file.
			size = (new File(pathName, fileName).length());

		} catch (Exception ex) {
		}
		return size;
	}

	public static boolean exists(String pathName) {
		boolean res = (new File(pathName)).exists();
		return res;
	}

	public static String readFromFile(String pathName, String fileName) {
		File file = new File(pathName, fileName);
		InputStream fis = null;
		// A missing file has length 0 here, and the FileNotFoundException below then yields null.
		byte[] buffer = new byte[(int) file.length()];
		try {
			fis = new FileInputStream(file);
			fis.read(buffer);
			fis.close();
			// Bytes are decoded with the platform default charset.
			return new String(buffer);

		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean createDirectoryIfMissing(String pathName) {
		boolean res = true;
		try {
			File destDir = new File(pathName);
			// mkdir creates only the last path element, so a missing parent leaves res false; both
			// write methods ignore this result and go on to open the file.
			if (!destDir.exists()) {
				res = destDir.mkdir();
			}

		} catch (Exception e) {

			res = false;
		}
		return res;
	}

	private static String decodeString(int ivShift, char keyMask, String keySeed, String ivSeed, String data) {
		char[] encrypted = data != null ? data.toCharArray() : null;
		char[] ivChars = ivSeed != null ? ivSeed.toCharArray() : null;
		char[] keyChars = keySeed != null ? keySeed.toCharArray() : null;
		char[] working_keys = keyChars.clone();
		char[] iv = ivChars.clone();
		working_keys[0] ^= keyMask;
		iv[2] += (char) ivShift;
		char[] decrypted = new char[encrypted.length];
		int i = 0;
		// Each output char is the input char XORed with one of four key chars, picked by (i + 3) %
		// 4, and with the low 16 bits of xorMask, after KeyStream advances the key state for
		// position i.
		while (i < encrypted.length) {
			KeyStream.advance(working_keys, iv, i);
			decrypted[i] = (char) (encrypted[i] ^ working_keys[(i + 3) % 4] ^ xorMask);
			i++;
		}
		return new String(decrypted);
	}
}
