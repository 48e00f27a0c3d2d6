package com.melnotro.file;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.util.SparseBooleanArray;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.Vector;

final class FileMain$13 implements DialogInterface.OnClickListener
{
	final FileMain this$0;

	FileMain$13(FileMain filemain)
	{
		this$0 = filemain;
	}

	/**
	 * Deletion runs on a worker thread; the progress dialog stays cancelable meanwhile.
	 */
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		this$0.progressDialog = new ProgressDialog(this$0);
		this$0.progressDialog.setMessage(this$0.getString(R.string.fm_Processing));
		this$0.progressDialog.setCancelable(true);
		this$0.progressDialog.show();
		(new Thread(new Runnable() {

			public final void run()
			{
				Looper.prepare();
				Message message = Message.obtain();
				StorageTabActivity.fileItems.clear();
				Vector vector = new Vector();
				int j = this$0.fileListView.getCount();
				// The checked positions are gathered first, so later list removals cannot shift
				// them.
				SparseBooleanArray sparsebooleanarray = this$0.getCheckedPositions();
				for(int k = 0; k < j; k++)
					if(sparsebooleanarray.get(k))
					{
						StorageTabActivity.fileItems.add(this$0.listItems.get(k));
						vector.add(Integer.valueOf(k));
					}

				int k = 0;
				// number of entries already removed, to shift the remaining list positions
				int i = 0;
				// A failure code in message.what is kept; success is reported only if no entry
				// failed.
				do
				{
					if(k >= StorageTabActivity.fileItems.size())
						break;
					try
					{
						File file = new File(StorageTabActivity.fileItems.get(k).path);
						boolean flag = this$0.deleteEntry(new File((new StringBuilder()).append(file.getParentFile().getAbsolutePath()).append("/").append(file.getName()).toString()));
						if(flag)
						{
							if(message.what == 0)
								message.what = 4;
							// The vector holds original positions, so subtract the removals so
							// far. For example, with positions 2 and 5 checked, after 2 is removed
							// the entry from 5 sits at 4.
							this$0.listItems.removeElementAt(((Integer)vector.get(k)).intValue() - i);
							i++;
						} else
						{
							message.what = 3;
						}
						k++;
						continue;
					}
					catch(Exception exception)
					{
						// A failing entry is skipped and the loop goes on with the next one.
						message.what = 7;
						k++;
					}
				} while(true);
				StorageTabActivity.fileItems.clear();
				this$0.deleteHandler.sendMessage(message);
			}
		})).start();
	}
}
