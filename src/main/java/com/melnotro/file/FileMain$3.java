package com.melnotro.file;

import android.content.DialogInterface;

/**
 * Sets the shared cancelled flag, then resets the pending operation.
 */
final class FileMain$3 implements DialogInterface.OnCancelListener
{
	final FileMain this$0;

	FileMain$3(FileMain filemain)
	{
		this$0 = filemain;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		FileMain.cancelled = true;
		this$0.resetOperation();
	}
}
