/*
 * Shows a list of three backup options from a string array and acts on the tapped position: 0
 * copies the app's notepad.db to SmartNotes/SmartNotesData.db on external storage, 1 makes the
 * same copy and then offers it as an email attachment, and 2 copies that file back over the
 * database. Backup and restore both copy through copyAndClose and then close the helper created in
 * onCreate. Each also shows a progress dialog and starts a DismissDialogTask, which after a fixed
 * delay returns to NotePadAct and finishes this screen. The backupDone flag passes the result of
 * backupDatabase to the click handler that called it.
 */
package com.melnotro.notepad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackupNotes extends Activity {
	private ArrayAdapter<String> adapter;
	private ListView noteListView;
	NotePadProvider.DatabaseHelper database;
	/**
	 * Set only by backupDatabase and read by the click handler right after the call; it is true
	 * only when every copy step finished without an IOException.
	 */
	private boolean backupDone;
	/**
	 * Used to create the DateBase Backup file .
	 */
	@SuppressLint("SdCardPath")
	public final void backupDatabase() {
		// Reset first so that an exception thrown part way through leaves the flag false.
		backupDone = false;
		try {
		
			ProgressDialog dialog = ProgressDialog.show(new ContextThemeWrapper(BackupNotes.this, android.R.style.Theme_DeviceDefault_Light_Dialog), getString(R.string.wait_message),getString(R.string.creating_bk_message), true);
			dialog.setCancelable(true);
			// The dialog is dismissed after a fixed wait on another thread, so its timing does not
			// depend on how long the copy below takes.
			new Thread(new DismissDialogTask(dialog)).start();
			File file=new File(Environment.getExternalStorageDirectory()+"/SmartNotes/");
			if(!file.exists()){
				// mkdirs also creates missing parent folders; its result is not checked, so a
				// failure shows up later when the output file cannot be opened.
				file.mkdirs();
			}
			final String inFileName = getDatabasePath("notepad.db").getPath();
			final File dbFile = new File(inFileName);
			// Throws FileNotFoundException if the database file is absent; the catch below then
			// leaves backupDone false.
			final FileInputStream fis = new FileInputStream(dbFile);
			final String outFileName = Environment.getExternalStorageDirectory().toString() + "/SmartNotes/"+"SmartNotesData.db";
			// copyAndClose closes fis, so the stream is not used again here.
			copyAndClose(fis, outFileName);
			database.close();
			backupDone = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies fis into the file outFileName; both streams are closed, also when the copy fails.
	 */
	private static void copyAndClose(InputStream fis, String outFileName) throws IOException {
		try {
			final OutputStream output = new FileOutputStream(outFileName);
			try {
				// Copies in chunks of up to 1024 bytes until read returns -1 at end of stream; for
				// example a 2500-byte file is written as 1024, 1024 and 452 bytes.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = fis.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
			} finally {
				// The inner finally closes the output before the outer finally closes the input,
				// and each close runs even if the copy throws.
				output.close();
			}
		} finally {
			fis.close();
		}
	}

	/**
	 * Overwrites the app's database file with SmartNotesData.db when that file exists; otherwise
	 * it only shows a toast naming the backup location.
	 */
	@SuppressLint("SdCardPath")
	public final void restoreDatabase() {
		try {
			final File dbFile = getDatabasePath("notepad.db");
			final String inFileName = Environment.getExternalStorageDirectory().toString() + "/SmartNotes/"+ "SmartNotesData.db";
			if (new File(inFileName).exists()) 
			{
				ProgressDialog dialog = ProgressDialog.show(new ContextThemeWrapper(BackupNotes.this, android.R.style.Theme_DeviceDefault_Light_Dialog), getString(R.string.wait_message), getString(R.string.restoring_bk_message), true);
				dialog.setCancelable(true);
				new Thread(new DismissDialogTask(dialog)).start();
				final InputStream fis = new FileInputStream(inFileName);
				// The backup is written straight onto the live database path, replacing its
				// previous contents.
				copyAndClose(fis, dbFile.getPath());
				database.close();
			} 
			else
			{
				Toast.makeText(this, getString(R.string.note_nobackup) + Environment.getExternalStorageDirectory() + "/SmartNotes/" + "SmartNotesData",Toast.LENGTH_SHORT).show();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Waits ten seconds, then dismisses the given dialog, brings NotePadAct to the front and
     * finishes this activity; it holds an implicit reference to the enclosing BackupNotes.
     */
    final class DismissDialogTask implements Runnable {

        private final ProgressDialog dialog;

        DismissDialogTask(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            try {
                // An interruption is ignored, so the dismissal and navigation below still run.
                Thread.sleep(10000);
            } catch (Exception e) {
            }

            dialog.dismiss();
            Intent notesIntent = new Intent(BackupNotes.this,NotePadAct.class);
    		// CLEAR_TOP removes any activities above an existing NotePadAct instance in the task.
    		notesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(notesIntent);
    		finish();
        }	
    }
    
	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // The status bar colour calls exist only from Lollipop onward.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        	getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.note_cor2));
        }
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#e27c19"));
	    getActionBar().setBackgroundDrawable(colorDrawable);
		setContentView(R.layout.act_listnotes);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		database = new NotePadProvider.DatabaseHelper(getApplicationContext());
		noteListView = (ListView) findViewById(R.id.mainListView);
		String[] optionsArr = getResources().getStringArray( R.array.note_backup_arr );
        List<String> optionsList = new ArrayList<String>();
        // The array is copied into an ArrayList before it is handed to the adapter.
        optionsList.addAll( Arrays.asList(optionsArr));
		adapter = new ArrayAdapter<String>(this,R.layout.listview_event, optionsList);
		noteListView.setAdapter(adapter);
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public final void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Each position matches the order of the entries in note_backup_arr.
				switch (position)
				{
					case 0:
						backupDatabase();
						if (backupDone) {
							Toast.makeText(BackupNotes.this, getString(R.string.note_smartnote), Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						backupDatabase();
						// Nothing is attached or sent if the backup copy did not complete.
						if (!backupDone) {
							break;
						}
						// give the backup a moment before attaching it
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent email = new Intent(Intent.ACTION_SEND);
						// Points to the same path that backupDatabase writes.
						Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/SmartNotes/"+ "SmartNotesData.db")); 
						email.setType("message/rfc822");
						email.putExtra(Intent.EXTRA_EMAIL, new String[] {"reciepient mail address"});
						email.putExtra(Intent.EXTRA_SUBJECT, "File Backup");
						email.putExtra(Intent.EXTRA_STREAM, uri);
						email.putExtra(Intent.EXTRA_TEXT, "Body");
						try
						{
							startActivity(Intent.createChooser(email,getString(R.string.send_mail)));
						} 
						catch (ActivityNotFoundException ex)
						{
							Toast.makeText(getApplicationContext(), getString(R.string.no_mail_client), Toast.LENGTH_LONG).show();
						}
						break;	
					case 2:
						restoreDatabase();
						break;

					default:
						break;
				}
			}
		});
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId())
         {
             // Respond to the action bar's Up/Home button
             case android.R.id.home:
            	 finish();
                 return true;
         }
         return super.onOptionsItemSelected(item);
     }
}
