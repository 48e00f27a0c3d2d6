// Stand-in for net.clipboard.file.core.FileClipboard, a helper library that no registry serves.
// init keeps the application context and does nothing else.
package net.clipboard.file.core;

import android.content.Context;

public class FileClipboard {

	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
}
