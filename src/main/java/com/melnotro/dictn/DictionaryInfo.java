package com.melnotro.dictn;

import java.io.File;

/**
 * One offline dictionary: a file found on the device (named after the pair, version, size and
 * checksum), or a descriptor fetched from the server.
 */
public final class DictionaryInfo {
	public enum DictionaryStatus {
		READY
	}

	String from;
	String to;
	String checksum;
	String hash;
	/**
	 * Base64 of the encoded key of the database; the checksum in the file name.
	 */
	String encodedKey;
	long version;
	long size;
	int wordCount;
	File file;
	DictionaryStatus status;
	DictionaryInfo remoteDescriptor;
}
