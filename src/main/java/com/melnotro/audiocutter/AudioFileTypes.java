package com.melnotro.audiocutter;

/**
 * The audio file types the cutter lists (extensions without the dot).
 */
public final class AudioFileTypes {

	private static final String[] EXTENSIONS = { "mp3", "wav", "m4a", "aac", "3gp", "amr", "ogg" };

	public static String[] getExtensions() {
		return EXTENSIONS;
	}

	/** True when the file has one of the listed extensions. */
	public static boolean inspectFile(String path) {
		if (path == null) {
			return false;
		}
		String lower = path.toLowerCase();
		for (String extension : EXTENSIONS) {
			if (lower.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}
}
