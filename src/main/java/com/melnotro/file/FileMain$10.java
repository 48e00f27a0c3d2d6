package com.melnotro.file;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only raises the shared cancelled flag; nothing is reset.
 */
final class FileMain$10 implements DialogInterface.OnCancelListener
{
	final FileMain this$0;

	FileMain$10(FileMain filemain)
	{
		this$0 = filemain;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		FileMain.cancelled = true;
	}
}
