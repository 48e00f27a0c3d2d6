package com.melnotro.file;

import android.content.DialogInterface;

/**
 * The click is ignored; the dialog's default button handling still applies.
 */
final class FileMain$11 implements DialogInterface.OnClickListener
{
	final FileMain this$0;

	FileMain$11(FileMain filemain)
	{
		this$0 = filemain;
	}

	public final void onClick(DialogInterface dialoginterface, int i)
	{
	}
}
