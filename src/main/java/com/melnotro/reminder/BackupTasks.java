package com.melnotro.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class BackupTasks extends Activity {

	DatabaseHelper dbHelper;

	/**
	 * Set false at the start of each backupDatabase call and true only after the copy and closes
	 * complete; the click handler reads it to skip the toast or the email when the copy failed.
	 */
	private boolean backupOk;

	private ArrayAdapter<String> listAdapter;

	private ListView listView;

	
	@SuppressLint("SdCardPath")
	public final void backupDatabase() {
		FileInputStream fis = null;
		FileOutputStream output = null;
		backupOk = false;
		try {
			final ProgressDialog dialog = ProgressDialog
					.show(new ContextThemeWrapper(this,
							android.R.style.Theme_DeviceDefault_Light_Dialog),
							getString(R.string.wait_message),
							getString(R.string.creating_bk_message), true);
			dialog.setCancelable(true);

			// The timer thread starts before the copy, so the ten-second wait runs alongside it
			// and still fires if the copy then throws.
			Thread splashTread = new Thread(new DismissAndOpenTodoTask(dialog));
			splashTread.start();
			final File dir = new File(Environment.getExternalStorageDirectory()
					+ "/CheckList/");

			// The mkdirs result is not checked; if the folder cannot be made, opening the output
			// stream below throws FileNotFoundException instead.
			if (!dir.exists())
				dir.mkdirs();

			final File data = Environment.getExternalStorageDirectory();

			final String OUTPUT_FILE = data.toString()
					+ "/CheckList/SmartTasksData.db";
			fis = new FileInputStream(
					getDatabasePath("SmartCheckList"));
			output = new FileOutputStream(OUTPUT_FILE);
			byte[] buffer = new byte[1024];
			int lengh;
			// Each pass writes exactly the bytes read, so a final partial chunk is not padded;
			// read returns -1 at end of file, which ends the loop.
			while ((lengh = fis.read(buffer)) > 0) {
				output.write(buffer, 0, lengh);
			}

			// Close the streams
			output.flush();
			// On success the streams are closed here and again by closeQuietly in finally; a
			// second close of these file streams does nothing.
			output.close();
			fis.close();
			dbHelper.close();
			backupOk = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(output);
			closeQuietly(fis);
		}
	}

	/**
	 * Called from finally blocks so a stream left open by an exception is still released; null
	 * means the stream was never opened and is skipped, and a close failure is only logged.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The toast shows the message followed by the backup folder path and the file name without its
	 * .db extension.
	 */
	private void showNoBackup() {
		Toast.makeText(
				this,
				getString(R.string.note_nobackup)
						+ Environment.getExternalStorageDirectory()
						+ "/CheckList/SmartTasksData",
				Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("SdCardPath")
	public final void restoreDatabase() {
		FileInputStream ip_fis = null;
		FileOutputStream output_fos = null;
		try {
			final String DB_NAME = getDatabasePath("SmartCheckList").getPath();
			final File data = Environment.getExternalStorageDirectory();

			final String INPUT_FILE = data.toString()
					+ "/CheckList/SmartTasksData.db";
			// The stream opens before the exists check, so a missing backup throws
			// FileNotFoundException here and reaches the catch that calls showNoBackup.
			ip_fis = new FileInputStream(INPUT_FILE);
			final File fi = new File(INPUT_FILE);
			if (fi.exists()) {

				final ProgressDialog dialog = ProgressDialog
						.show(new ContextThemeWrapper(this,
								android.R.style.Theme_DeviceDefault_Light_Dialog),
								getString(R.string.wait_message),
								getString(R.string.restoring_bk_message), true);
				dialog.setCancelable(true);

				Thread splashTread = new Thread(new DismissAndOpenTodoTask(
						dialog));
				splashTread.start();
				// Opening the output stream on the database path truncates it, so the live
				// database is replaced byte for byte by the backup.
				output_fos = new FileOutputStream(DB_NAME);
				byte[] buffer = new byte[1024];
				int lengh;
				while ((lengh = ip_fis.read(buffer)) > 0) {
					output_fos.write(buffer, 0, lengh);
				}

				// Close the streams
				output_fos.flush();
				output_fos.close();
				ip_fis.close();
				dbHelper.close();
			} else {
				showNoBackup();
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			showNoBackup();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(output_fos);
			closeQuietly(ip_fis);
		}
	}
	
	final class DismissAndOpenTodoTask implements Runnable {

		private final ProgressDialog dialog;

		DismissAndOpenTodoTask(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public final void run() {
			try {
				Thread.sleep(10000);
			} catch (Exception e) {

			}

			dialog.dismiss();
			Intent mainIntent = new Intent(BackupTasks.this,
					ToDoMainAct.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			BackupTasks.this.startActivity(mainIntent);
			BackupTasks.this.finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

	    getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000"))); 
		setContentView(R.layout.activity_main_listview);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
		
		dbHelper = new DatabaseHelper(getApplicationContext());

		listView = (ListView) findViewById(R.id.mainListView);

		String[] oblong = getResources().getStringArray(
				R.array.note_backup_arr);

		ArrayList<String> objects = new ArrayList<String>();
		objects.addAll(Arrays.asList(oblong));
		listAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_checkbox, objects);

		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Positions follow the order of the note_backup_arr entries: 0 backs up only, 1
				// backs up and then emails the file, 2 restores.
				switch (position) {

				case 0:
					backupDatabase();
					if (!backupOk)
						break;
					Toast.makeText(BackupTasks.this,
							getString(R.string.todo_smartfolder),
							Toast.LENGTH_SHORT).show();
					break;

				case 1:
					backupDatabase();
					if (!backupOk)
						break;
					try {
						// Blocks the calling thread for one second after the copy before the email
						// is built.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}				
					
					BackupTasks bt = BackupTasks.this;
					final Intent emailIntent = new Intent(
							android.content.Intent.ACTION_SEND);

					// Must name the same file that backupDatabase writes to as OUTPUT_FILE, or the
					// attachment will not be the fresh backup.
					Uri myUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"/CheckList/SmartTasksData.db"));

					// The message/rfc822 type narrows the chooser to apps that handle email; an
					// ActivityNotFoundException from starting it is reported with a toast.
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { "reciepient mail address" });
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "File Backup");
					emailIntent.putExtra(Intent.EXTRA_STREAM, myUri);
					emailIntent.putExtra(Intent.EXTRA_TEXT, "Body");
					try {
						bt.startActivity(Intent.createChooser(emailIntent,
								bt.getString(R.string.send_mail)));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(bt, bt.getString(R.string.no_mail_client),
								Toast.LENGTH_SHORT).show();
					}

					break;

				case 2:
					restoreDatabase();
					break;

				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Consumes the up tap without navigating, so this activity stays open.
		case android.R.id.home:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
