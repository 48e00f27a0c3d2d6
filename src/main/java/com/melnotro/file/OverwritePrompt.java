/*
 * Asks through a three-button dialog what to do when pasting source would collide with target,
 * then acts on the owning FileMain. No only messages pasteHandler. Yes and Keep Both each store a
 * new progress dialog in the activity. On a worker thread they call pasteFile, keep its message as
 * pasteResult, call finishOperation and send that message to pasteHandler. Yes writes onto target,
 * while Keep Both writes to a free numbered name in currentDirectory.
 */
package com.melnotro.file;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.kaiboyule.c11120001.R;

import java.io.File;

final class OverwritePrompt implements Runnable
{
	/**
	 * The button handlers read and write this activity's pasteHandler, progressDialog,
	 * pasteResult, currentDirectory and listItems.
	 */
	final FileMain activity;
	final File source;
	final File target;

	OverwritePrompt(FileMain activity, File source, File target)
	{
		this.activity = activity;
		this.source = source;
		this.target = target;
	}

	public final void run()
	{
		// Uses the light device-default dialog theme instead of the activity's own theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Light_Dialog));
		AlertDialog alertdialog = builder.create();
		alertdialog.setIcon(R.drawable.foldered_dg);
		alertdialog.setTitle(activity.getString(R.string.fm_Overwrite));
		alertdialog.setMessage((new StringBuilder()).append(activity.getString(R.string.fm_Owerwr)).append(" ").append(source.getName()).append(" ?").toString());
		// Declining sends message 0 to pasteHandler.
		alertdialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new android.content.DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialog, int which)
			{
				activity.pasteHandler.sendEmptyMessage(0);
			}
		});
		// pasteFile runs on a new thread.
		alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialog, int which)
			{
				FileMain.setProgressDialog(activity, new ProgressDialog(activity));
				activity.progressDialog.setMessage(activity.getString(R.string.fm_Processing));
				activity.progressDialog.setCancelable(true);
				activity.progressDialog.show();
				(new Thread() {

					public final void run()
					{
						Looper.myLooper();
						// Gives the fresh worker thread its own message queue; calling prepare
						// twice on one thread would throw.
						Looper.prepare();
						FileMain.setPasteResult(activity, activity.pasteFile(source, target));
						// The target path is passed to the media scanner only on results 1 and 2.
						if(activity.pasteResult.what == 2 || activity.pasteResult.what == 1)
							FileMain.MediaScanner.scanFile(target.getPath());
						FileMain.finishOperation(activity);
						activity.pasteHandler.sendMessage(activity.pasteResult);
					}
				}).start();
			}
		});
		alertdialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.fm_KeepBoth), new android.content.DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialog, int which)
			{
				FileMain.setProgressDialog(activity, new ProgressDialog(activity));
				activity.progressDialog.setMessage(activity.getString(R.string.fm_Processing));
				activity.progressDialog.setCancelable(true);
				activity.progressDialog.show();
				(new Thread() {

					public final void run()
					{
						Looper.myLooper();
						Looper.prepare();
						String name = source.getName();
						String extension = "";
						// Splits at the last dot, so "a.tar.gz" gives name "a.tar" and extension
						// ".gz", and a name with no dot keeps an empty extension.
						int i = name.lastIndexOf('.');
						if(i != -1)
						{
							extension = name.substring(i, name.length());
							name = name.substring(0, i);
						}
						// look for a free name of the form "name (n).ext"
						boolean found = false;
						File file = null;
						i = 0;
						do
						{
							// found is tested before a new candidate is built, so file keeps the
							// first free one; for "photo.jpg" it tries "photo (0).jpg", then
							// "photo (1).jpg".
							if(found)
								break;
							file = new File((new StringBuilder()).append(activity.currentDirectory.getAbsolutePath()).append("/").append(name).append(" (").append(i).append(")").append(extension).toString());
							if(!file.exists())
								found = true;
							i++;
						} while(true);
						FileMain.setPasteResult(activity, activity.pasteFile(source, file));
						// On result 1 or 2 the entry is appended to listItems on the main thread.
						if(activity.pasteResult.what == 2 || activity.pasteResult.what == 1) {
							// The lambda needs an effectively final copy because file is
							// reassigned in the loop.
							final File kept = file;
							activity.runOnUiThread(() -> activity.listItems.add(activity.new FileItem(kept.getName(), kept.isDirectory(), kept.getAbsolutePath())));
						}
						FileMain.finishOperation(activity);
						activity.pasteHandler.sendMessage(activity.pasteResult);
					}
				}).start();
			}
		});
		alertdialog.show();
	}
}
