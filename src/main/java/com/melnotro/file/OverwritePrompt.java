package com.melnotro.file;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import com.kaiboyule.c11120001.R;

import java.io.File;

/**
 * Shows the overwrite prompt for one source and target pair; the dialog has to be built on the UI
 * thread.
 */
final class OverwritePrompt implements Runnable
{
	final FileMain this$0;
	final File source;
	final File target;

	OverwritePrompt(FileMain filemain, File file, File file1)
	{
		this$0 = filemain;
		source = file;
		target = file1;
	}

	public final void run()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this$0, android.R.style.Theme_DeviceDefault_Light_Dialog));
		AlertDialog alertdialog = builder.create();
		alertdialog.setIcon(R.drawable.foldered_dg);
		alertdialog.setTitle(this$0.getString(R.string.fm_Overwrite));
		alertdialog.setMessage((new StringBuilder()).append(this$0.getString(R.string.fm_Owerwr)).append(" ").append(source.getName()).append(" ?").toString());
		// Button -2 is the negative button; declining sends message 0 to pasteHandler.
		alertdialog.setButton(-2, this$0.getString(R.string.no), new android.content.DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialoginterface, int i)
			{
				this$0.pasteHandler.sendEmptyMessage(0);
			}
		});
		// Button -1 is the positive button; pasteFile runs on a new thread.
		alertdialog.setButton(-1, this$0.getString(R.string.yes), new android.content.DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialoginterface, int i)
			{
				FileMain.setProgressDialog(this$0, new ProgressDialog(this$0));
				this$0.progressDialog.setMessage(this$0.getString(R.string.fm_Processing));
				this$0.progressDialog.setCancelable(true);
				this$0.progressDialog.show();
				(new Thread() {

					public final void run()
					{
						Looper.myLooper();
						Looper.prepare();
						FileMain.setPasteResult(this$0, this$0.pasteFile(source, target));
						// Result codes 1 and 2 count as success, and only then is the target
						// scanned.
						if(this$0.pasteResult.what == 2 || this$0.pasteResult.what == 1)
							FileMain.MediaScanner.scanFile(target.getPath());
						// The operation is finished before the result is posted to the handler.
						FileMain.finishOperation(this$0);
						this$0.pasteHandler.sendMessage(this$0.pasteResult);
					}
				}).start();
			}
		});
		// Button -3 is the neutral button.
		alertdialog.setButton(-3, this$0.getString(R.string.fm_KeepBoth), new android.content.DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialoginterface, int i)
			{
				FileMain.setProgressDialog(this$0, new ProgressDialog(this$0));
				this$0.progressDialog.setMessage(this$0.getString(R.string.fm_Processing));
				this$0.progressDialog.setCancelable(true);
				this$0.progressDialog.show();
				(new Thread() {

					public final void run()
					{
						Looper.myLooper();
						Looper.prepare();
						String s = source.getName();
						String s1 = "";
						// The split is at the last dot: "photo.jpg" gives "photo" and ".jpg". A
						// name without a dot gets no extension, and ".nomedia" gives an empty
						// base.
						int i = s.lastIndexOf('.');
						if(i != -1)
						{
							s1 = s.substring(i, s.length());
							s = s.substring(0, i);
						}
						// look for a free name of the form "name (n).ext"
						boolean flag = false;
						File file = null;
						i = 0;
						// The loop tries "photo (0).jpg", "photo (1).jpg" and so on in the current
						// directory until one does not exist.
						do
						{
							if(flag)
								break;
							file = new File((new StringBuilder()).append(this$0.currentDirectory.getAbsolutePath()).append("/").append(s).append(" (").append(i).append(")").append(s1).toString());
							if(!file.exists())
								flag = true;
							i++;
						} while(true);
						FileMain.setPasteResult(this$0, this$0.pasteFile(source, file));
						// On result 1 or 2 the entry is appended to listItems on the main thread.
						if(this$0.pasteResult.what == 2 || this$0.pasteResult.what == 1) {
							final File kept = file;
							this$0.runOnUiThread(() -> this$0.listItems.add(this$0.new FileItem(kept.getName(), kept.isDirectory(), kept.getAbsolutePath())));
						}
						FileMain.finishOperation(this$0);
						this$0.pasteHandler.sendMessage(this$0.pasteResult);
					}
				}).start();
			}
		});
		alertdialog.show();
	}
}
