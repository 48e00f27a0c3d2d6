/*
 * Lists audio entries from the device's external and internal media tables, narrowed to
 * ringtone-flagged files with known extensions and optionally to a search term, and acts on the
 * tapped one. queryAudio builds one SQL selection with its argument list, runs it against both
 * tables and merges the two cursors into the list adapter; every edit of the search box runs it
 * again through refreshQuery. A tap opens a dialog whose buttons preview, edit, delete, set as a
 * default sound or assign to a contact, and each button first moves the shared adapter cursor back
 * to the tapped row. One MediaPlayer is shared by every dialog and released in onDestroy.
 */
package com.melnotro.audiocutter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotro.videocutter.VidCutterAct;
import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Must be attached to an AudioCutterAct, because onAttach casts its host to that type and the
 * queries and context menu go through it; it also serves as the TextWatcher for its own search
 * box.
 */
public class Ringtones extends ListFragment implements TextWatcher {
	/**
	 * One player for the whole fragment: each Play tap resets it before loading the row's file,
	 * any dialog dismissal and onPause pause it, and onDestroy releases it.
	 */
	private MediaPlayer player = new MediaPlayer();
	/**
	 * Set in onAttach and cleared in onDetach, so queries and menu handling only work while the
	 * fragment is attached.
	 */
	private AudioCutterAct activity;		// the Activity object that contains us
	SimpleCursorAdapter adapter;			// used in our list view
	/**
	 * Set to false by onCreate, so queryAudio takes the extension-and-ringtone branch; when true,
	 * every path matches the single '%' pattern.
	 */
	private boolean allFiles;				// indicates the range of files to query
	private boolean fromGetContent;			// passed on to the editor as "was_get_content_intent"
	private TextView searchBox;				// the filter text box
	/**
	 * The last entry is the table URI in double quotes; SQLite treats a double-quoted name that
	 * matches no column as a string literal, so every row carries the URI of the table it came
	 * from, which getDataColumnIndex and getSelectedUri read back.
	 */
	private static final String[] internalColumns = {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.IS_RINGTONE,
						MediaStore.Audio.Media.IS_ALARM,
						MediaStore.Audio.Media.IS_NOTIFICATION,
						MediaStore.Audio.Media.IS_MUSIC,
						'\"' + MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString() + '\"'
					};
	/**
	 * Same projection as internalColumns but tagged with the external table's URI, so rows from
	 * the two halves of the merged cursor can be told apart.
	 */
	private static final String[] externalColumns = {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.IS_RINGTONE,
						MediaStore.Audio.Media.IS_ALARM,
						MediaStore.Audio.Media.IS_NOTIFICATION,
						MediaStore.Audio.Media.IS_MUSIC,
						'\"' + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + '\"'
					};

	/**
	 * Builds a selection with ? placeholders and a keyword list in the same order, so the two must
	 * change together. For extensions mp3 and wav and constraint rock, the arguments are %.mp3,
	 * %.wav, %espeak-data/scratch%, %rock%, %rock%, %rock%, matching the extension terms, the
	 * exclusion and the three search columns in that order.
	 */
	private Cursor queryAudio(String constraint)
	{
		ArrayList<String> matchKeywords = new ArrayList<String>();
		String query = "";
		if (allFiles)
		{
			query = "(_DATA LIKE ?)";				// all audio files
			matchKeywords.add("%");
		}
		else
		{
			// The opening parenthesis also makes the length test below exceed 1 only after the
			// first term is added, so " OR " goes between terms and never before the first.
			query += '(';
			for (String filter : AudioFileTypes.getExtensions())
			{
				matchKeywords.add("%." + filter);
				if (query.length() > 1)
					query += " OR ";
				// SQL AND binds tighter than OR, so each term reads as this extension and a
				// ringtone, and the ORed terms together cover every known extension.
				query += "(_DATA LIKE ?)" + "AND (IS_RINGTONE=1)";	// only known extensions
			}
			// Closes the parenthesis opened before the loop and adds one more around it, giving
			// ((terms)) AND (_DATA NOT LIKE ?), with the exclusion pattern as the last base
			// placeholder.
			query = '(' + query + ')' + ") AND (_DATA NOT LIKE ?)";
			matchKeywords.add("%espeak-data/scratch%");	// ignore text-to-speech temp files
		}
		// A null or empty constraint adds nothing, so onActivityCreated's initial query with an
		// empty string lists everything the base selection allows.
		if (constraint != null && constraint.length() > 0)
		{
			// The same %term% fills all three placeholders, so rock matches a title, artist or
			// album containing rock anywhere.
			String matchString = "%" + constraint + "%";
			query = '(' + query + " AND ((TITLE LIKE ?) OR (ARTIST LIKE ?) OR (ALBUM LIKE ?)))";
			matchKeywords.add(matchString);
			matchKeywords.add(matchString);
			matchKeywords.add(matchString);
		}
		String[] keywords = new String[matchKeywords.size()];
		matchKeywords.toArray(keywords);

		// now make a query to get an audio file cursor constrained to those that
		// likely contain audio that can be cut

		queryExternal(query, keywords);
		queryInternal(query, keywords);
		// External rows come first and internal rows follow; each half is sorted by TITLE_KEY on
		// its own. Row positions used by the dialog handlers index into this merged cursor.
		Cursor mediaCursor = new MergeCursor(new Cursor[] {queryExternal(query, keywords), queryInternal(query, keywords)});
		// Registers the merged cursor with the activity's lifecycle handling, as managedQuery
		// already does for each half.
		activity.startManagingCursor(mediaCursor);
		return mediaCursor;
	}
	private Cursor queryExternal(String query, String[] keywords)
	{
		return activity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, externalColumns, query, keywords, MediaStore.Audio.Media.TITLE_KEY);
	}
	private Cursor queryInternal(String query, String[] keywords)
	{
		return activity.managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, internalColumns, query, keywords, MediaStore.Audio.Media.TITLE_KEY);
	}

	/**
	 * Finds the column holding the table URI, trying the plain and the double-quoted form of each
	 * URI because the reported column name may be either; returns -1 when neither table's marker
	 * is present.
	 */
	private static int getDataColumnIndex(Cursor cursor)
	{
		for (String uri : Arrays.asList(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(),
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()))
		{
			int index = cursor.getColumnIndex(uri);
			if (index >= 0)
				return index;
			index = cursor.getColumnIndex('\"' + uri + '\"');
			if (index >= 0)
				return index;
		}
		return -1;
	}
	private Uri getSelectedUri()
	{
		Cursor cursor = adapter.getCursor();
		int dataIndex = getDataColumnIndex(cursor);
		if (dataIndex == -1)
			return null;
		String dataUri = cursor.getString(dataIndex);
		String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
		return Uri.parse(dataUri + '/' + id);
	}

	/**
	 * Opens a chooser to send a plain-text message made of the body string followed by the
	 * package-name string; the list is not involved.
	 */
	public void Share(View view)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));
	}

	/**
	 * Runs after every edit of the search box, so each keystroke queries both media tables again
	 * with the new text.
	 */
	public void afterTextChanged(Editable s) {
		refreshQuery();
	}

	/**
	 * TextWatcher requires this and onTextChanged; only afterTextChanged does any work.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Shows a failure alert with one OK button; setCancelable(false) means Back cannot close it,
	 * only OK does. It needs an attached activity, since the dialog context comes from
	 * getActivity().
	 */
	private void showErrorDialog(CharSequence message)
	{
		new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
				android.R.style.Theme_DeviceDefault_Light_Dialog))
		.setTitle(getResources().getText(R.string.alert_title_failure))
		.setMessage(message)
		.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		})
		.setCancelable(false)
		.show();
	}
	/** Called by Android when our parent Activity has been created. This method initializes our
	 *  UI and loads and displays the list of audio files.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter setup and all listener wiring share one try, so a SecurityException or
		// IllegalArgumentException from the media query leaves the list without an adapter and is
		// only logged.
		try {
			// _ID is mapped twice only so the adapter calls the view binder for the icon and the
			// options button; those views get their content from the binder, not from the id text.
			adapter = new SimpleCursorAdapter(
							getActivity(),
							R.layout.cutter_media_row,
							queryAudio(""),
							new String[] {MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID, MediaStore.Audio.Media._ID},
							new int[] { R.id.row_artist, R.id.row_album, R.id.row_title, R.id.row_icon, R.id.row_options_button }
						);
			setListAdapter(adapter);
			// Lets focusable row children such as the options button take focus while rows still
			// receive clicks.
			getListView().setItemsCanFocus(true);

			// Each tap builds a fresh dialog whose buttons capture the tapped position; whether
			// the set-default, contact and notification buttons are shown is decided from the
			// row's flags while the cursor still sits on that row.
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// The row tapped, not the one the adapter last bound; each button below moves there again.
					Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
					String forTitle = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					// Android requires window features to be requested before setContentView, so
					// the left-icon request must stay ahead of the layout call.
					final Dialog dialog = new Dialog(getActivity(), R.style.hidetitle);
					dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
					dialog.setContentView(R.layout.cutter_item_dialog);
					TextView editCutRingTitle = (TextView) dialog.findViewById(R.id.cut_track);
					editCutRingTitle.setText(forTitle);
					ImageView editCutImageView = (ImageView) dialog.findViewById(R.id.imCut);
					editCutImageView.setImageResource(R.drawable.type_ring_dialog);
					dialog.show();
					
					
					// However the dialog closes, including through the edit and delete buttons,
					// the shared player is paused so the preview does not keep playing.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					    @Override
					    public void onDismiss(DialogInterface dialog) {
					        player.pause();
					    }
					});
					
					final Button playButton = (Button) dialog.findViewById(R.id.play_ringtones);
					final Button pauseButton = (Button) dialog.findViewById(R.id.play_ringtones_pause);
					
					playButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
							String forEdit = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
							try{
								// The button toggles: a playing player is stopped and Play shown
								// again; otherwise the player is reset, loaded from the row's file
								// path, prepared synchronously on the UI thread and started, and
								// Pause is shown instead.
								if(player.isPlaying()){
									player.stop();
									playButton.setVisibility(View.VISIBLE);
									playButton.setClickable(true);
									pauseButton.setVisibility(View.GONE);
									pauseButton.setClickable(true);
								}else{
									// reset puts the player back to its idle state so
									// setDataSource is allowed whatever state the last preview
									// left it in.
									player.reset();
									player.setDataSource(forEdit);
									player.prepare();
									player.start();
									pauseButton.setVisibility(View.VISIBLE);
									pauseButton.setClickable(true);
									playButton.setVisibility(View.GONE);
									playButton.setClickable(false);
								}
							}catch (Exception e){	
								Log.e("SampleToolbox", "Couldn't start editor");
							}
							
							}
							});
					
					pauseButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// stop rather than pause, so the next Play tap goes through reset and
							// plays the file from the beginning.
							player.stop();
							playButton.setVisibility(View.VISIBLE);
							playButton.setClickable(true);
							pauseButton.setVisibility(View.GONE);
							pauseButton.setClickable(true);
							}
							});
					
					final Button editButton = (Button) dialog.findViewById(R.id.edit_ringtones);
					editButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
							String forEdit = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
							try {
								// Passes the raw file path as the intent data; request code 1 is
								// what onActivityResult checks before returning the editor's
								// result to the activity's caller and finishing.
								Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(forEdit));
								intent.putExtra("was_get_content_intent", fromGetContent);
								intent.setClass(getActivity(), EasycutterEditActivity.class);
								startActivityForResult(intent, 1);
							}catch (Exception e) {	
								Log.e("SampleToolbox", "Couldn't start editor");
							}
							// The dialog closes whether or not the editor started.
							dialog.dismiss();
						}
					});
					
					
					
					
					final Button deleteButton = (Button) dialog.findViewById(R.id.delete_ringtones);
					deleteButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
							String forArtist = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
							CharSequence mp3fa = getResources().getText(R.string.artist_name);
							CharSequence deleteConfirmationMessage;
							// Compares the row's artist with the app's own artist string to choose
							// between two confirmation texts.
							if (forArtist.equals(mp3fa))
								deleteConfirmationMessage = getResources().getText(R.string.confirm_delete_easymp3cutter);
							else
								deleteConfirmationMessage = getResources().getText(R.string.confirm_delete_non_easymp3cutter);
							
							CharSequence deleteKind;
							// The first set flag wins, in the order ringtone, alarm, notification,
							// music; with none set the generic audio title is used. The row icon
							// follows the same order.
							if (mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0)
								deleteKind = getResources().getText(R.string.delete_ringtone);
							else if (mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0)
								deleteKind = getResources().getText(R.string.delete_alarm);
							else if (mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0)
								deleteKind = getResources().getText(R.string.delete_notification);
							else if (mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0)
								deleteKind = getResources().getText(R.string.delete_music);
							else
								deleteKind = getResources().getText(R.string.delete_audio);
									
							new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
									android.R.style.Theme_DeviceDefault_Light_Dialog))
							.setTitle(deleteKind)
							.setMessage(deleteConfirmationMessage)
							.setPositiveButton(R.string.delete_ok_button, new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int whichButton) {
									// The confirmation runs later, after the item dialog is gone,
									// so the cursor is moved back to the tapped row before it is
									// read.
									Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
									String forEdit = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

									int dataIndex = getDataColumnIndex(mediaCursor);
									if (dataIndex == -1)
										showErrorDialog(getResources().getText(R.string.delete_failed));
									else
									{
										// The file is deleted first, and only when that succeeds
										// is the media row removed through its content URI; a
										// failed file delete leaves both in place and shows an
										// error.
										File file = new File(forEdit);
										if (!file.delete())
											showErrorDialog(getResources().getText(R.string.delete_failed));
										else
										{
										String dataUri = mediaCursor.getString(dataIndex);
										String id = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
										// Built the same way as getSelectedUri, but read from this
										// cursor directly.
										Uri deleteUri = Uri.parse(dataUri + '/' + id);
										ContentResolver cr = getActivity().getContentResolver();
										cr.delete(deleteUri, null, null);
										}
									}
								}
							})
							.setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							})
							.setCancelable(true)
							.show();
							
							// The item dialog closes at once; the confirmation dialog stays on
							// screen by itself.
							dialog.dismiss();
						}
						});
					
					final Button setDefaultButton = (Button) dialog.findViewById(R.id.default_ringtones);
					

	                setDefaultButton.setOnClickListener(new View.OnClickListener() {

	                    @SuppressLint("NewApi")
	                    @Override
	                    public void onClick(View v) {
	                        // From API 23, writing the system default sound needs the user's
	                        // write-settings grant; without it the tap only opens that settings
	                        // page for this package and shows a hint, and the user must tap again
	                        // afterwards.
	                        if (android.os.Build.VERSION.SDK_INT >= 23) {
	                            if (!Settings.System.canWrite(getActivity())) {
	                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
	                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
	                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                                startActivity(intent);
	                                Log.e("BattAct", "Above 23 perm requested");
	                                Toast.makeText(getActivity(),"You need to allow write settings to set ringtone.", Toast.LENGTH_LONG).show();
	                            } else {
		                            Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
		                            int isRingtone=mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)); 
		                            // Ringtone rows become the default ringtone and any other row
		                            // the default notification sound; getSelectedUri reads the row
		                            // the cursor was just moved to.
		                            if(isRingtone!=0){
		                                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getSelectedUri());
		                                Toast.makeText(getActivity(),R.string.default_ringtone_success_message,Toast.LENGTH_SHORT).show();
		                            }else{
		                            	RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getSelectedUri());
		                                Toast.makeText(getActivity(),R.string.default_notification_success_message,Toast.LENGTH_SHORT).show();
		                            }
		                            dialog.dismiss();
	                            }
	                        } else {
	                            // Below API 23 no runtime check is made and the default is set
	                            // directly.
	                            Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
	                            int isRingtone=mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)); 
	                            if(isRingtone!=0){
	                                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getSelectedUri());
	                                Toast.makeText(getActivity(),R.string.default_ringtone_success_message,Toast.LENGTH_SHORT).show();
	                            }else{
	                            	RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getSelectedUri());
	                                Toast.makeText(getActivity(),R.string.default_notification_success_message,Toast.LENGTH_SHORT).show();
	                            }
	                            dialog.dismiss();

	                            Log.e("Ringtones", "Below 23 Good to Go");
                        }
                    	}
	                });


	                // Uses the outer cursor, still on the tapped row, so this button appears only
	                // for rows flagged as ringtones.
	                int isRingtone=mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)); 
	                if(isRingtone!=0){
	                    setDefaultButton.setVisibility(View.VISIBLE);
	                }else{
	                	setDefaultButton.setVisibility(View.GONE);
	                }
	                
	                final Button setContactButton = (Button) dialog.findViewById(R.id.contact_ringtones);
	                setContactButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Moving the cursor here is what makes openChooseContact's
							// getSelectedUri pick the tapped row.
							adapter.getCursor().moveToPosition(arg2);	
	                        // On API 23 and above both contact permissions are needed before the
	                        // chooser opens; if either is missing they are requested, and once
	                        // granted the user has to tap again, as the result callback only shows
	                        // a toast.
	                        if (android.os.Build.VERSION.SDK_INT >= 23) {
	                            if (hasPermission(Manifest.permission.READ_CONTACTS) &&
	                            	hasPermission(Manifest.permission.WRITE_CONTACTS)) 
	                            {
		                            openChooseContact();
		                            Log.e("BattAct","Above 23 Now Good to Go");
	                            } else {
			                        // This is true only after an earlier denial that did not
			                        // select "don't ask again". In that case a hint is shown first.
			                        // In both cases both contacts permissions are requested with code 1, which
			                        // onRequestPermissionsResult handles.
			                        boolean canAskAgain = getActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);
			                        if (canAskAgain) {
			                        	Toast.makeText(getActivity(), getResources().getString(R.string.con_t1), Toast.LENGTH_LONG).show();
			                        	requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
			                        } else {
			        	                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
			                        }
	                            }
                        } else {
                            Log.e("Contacts", "good to go");
                            openChooseContact();
                        }
	                    // The dialog closes in every branch, including while the permission prompt
	                    // is still pending.
	                    dialog.dismiss();
							}
							});
	                
	                // Same ringtone-only rule as the set-default button.
	                if(isRingtone!=0){
	                	setContactButton.setVisibility(View.VISIBLE);
	                }else{
	                	setContactButton.setVisibility(View.GONE);
	                }	                
	                
	                final Button setDefaultNotButton = (Button) dialog.findViewById(R.id.default_notification);
					// Chooses the sound type the same way as the set-default button, but without
					// the write-settings check.
					setDefaultNotButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
								Cursor mediaCursor = adapter.getCursor(); mediaCursor.moveToPosition(arg2);
								int isRingtone=mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)); 
								if(isRingtone!=0){
									RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, getSelectedUri());
									Toast.makeText(getActivity(),R.string.default_ringtone_success_message,Toast.LENGTH_SHORT).show();
		                    	}else{
		                    		RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, getSelectedUri());
		                    		Toast.makeText(getActivity(),R.string.default_notification_success_message,Toast.LENGTH_SHORT).show();
		                    	}
		                    dialog.dismiss();
							}
							});
					
	                // Shown only for rows flagged as notifications.
	                int isNotification=mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)); 
	                if(isNotification!=0){
	                	setDefaultNotButton.setVisibility(View.VISIBLE);
	                }else{
	                	setDefaultNotButton.setVisibility(View.GONE);
	                }
					
							
				}
				
				});
			
			// Custom binding for the two image views; returning false for the other views lets
			// SimpleCursorAdapter set their text from the mapped column.
			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

				public boolean setViewValue(View view, final Cursor cursor, int columnIndex) {
					// Each bind attaches a new listener; the context menu opens against the tapped
					// button, which works because the list is registered for context menus below.
					if (view.getId() == R.id.row_options_button){
						((ImageView) view).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								activity.openContextMenu(v);
							}
						});
					}else if (view.getId() == R.id.row_icon){
						 // Picks the icon in the same flag order as the delete dialog; a row with
						 // none of the flags gets no image set here.
						 if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0)
							 ((ImageView) view).setImageResource(R.drawable.type_ringtone);
						 else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0)
							 ((ImageView) view).setImageResource(R.drawable.type_alarm);
						 else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0)
							 ((ImageView) view).setImageResource(R.drawable.type_notification);
						 else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0)
							 ((ImageView) view).setImageResource(R.drawable.type_music);
						 // The row's file path is passed to AudioFileTypes.inspectFile on every
						 // icon bind.
						 AudioFileTypes.inspectFile(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
					}else
						return false;
					return true;
				}
				
			});
			
			registerForContextMenu(getListView());
			// searchBox is first looked up in the activity layout; onCreateOptionsMenu later
			// replaces it with the box in the action bar, and refreshQuery reads whichever was set
			// last.
			searchBox = (TextView) activity.findViewById(R.id.search_filter);
			if (searchBox != null)
				searchBox.addTextChangedListener(this);
		}
		catch (SecurityException x)
		{
			Log.e("SampleToolbox", x.toString());
		}
		catch (IllegalArgumentException x)
		{
			Log.e("SampleToolbox", x.toString());
		}
	}
	/**
	 * Opens the contact chooser with the selected row's content URI as data and request code 2,
	 * which onActivityResult does not act on; failures are logged, and it returns true in every
	 * case.
	 */
	private boolean openChooseContact()
	{
		try {
			Intent intent = new Intent(Intent.ACTION_EDIT, getSelectedUri());
			intent.setClass(getActivity(), ChooseContactActivity.class);
			startActivityForResult(intent, 2);
		}catch (Exception e) {	
			Log.e("SampleToolbox", "Couldn't open Choose Contact window");
		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// Only a successful return from the editor, request code 1, is forwarded: the activity
		// hands the same intent back to its caller and closes.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Hosting this fragment in any other activity fails here with a ClassCastException.
		this.activity = (AudioCutterAct) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		allFiles = false;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The search box is inflated as a standalone layout and its first child is taken as the
		// text field, so that layout must keep the text view first.
		RelativeLayout searchActionView = (RelativeLayout) ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cutter_search_box, null);
        searchBox = (TextView) searchActionView.getChildAt(0);
        searchBox.addTextChangedListener(this);            
		// Item id 0 is handled in onOptionsItemSelected by switching to VidCutterAct; item id 1
		// carries the search action view.
		menu.add(0, 0, 1, R.string.menu_help).setIcon(R.drawable.vid_cut_ic).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menu.add(0, 1, 1, R.string.search_edit_box).setIcon(R.drawable.thin_search).setActionView(searchActionView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		inflater.inflate(R.menu.cutter_select_options, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.cutter_ringtones_list, container, false);
		setHasOptionsMenu(true);
		// Shows an error and skips the empty-view setup unless external storage is mounted
		// read-write; the list itself is filled later in onActivityCreated either way.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY))				// check if we can write new files or not
			showErrorDialog(getResources().getText(R.string.sdcard_readonly));
		else if (status.equals(Environment.MEDIA_SHARED))					// check if SD card usable
			showErrorDialog(getResources().getText(R.string.sdcard_shared));
		else if (!status.equals(Environment.MEDIA_MOUNTED))
			showErrorDialog(getResources().getText(R.string.no_sdcard));
		else
		{
			activity.getIntent();
			
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setEmptyView((TextView) view.findViewById(R.id.empty));
		}
		return view;
	}
	@Override
	public void onDestroy() {

		// After release the player cannot be used again, so nothing may touch it after this point.
		player.release();
		super.onDestroy();
	}
	@Override
	public void onDetach() {

		activity = null;
		super.onDetach();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		activity.getActionBar();
		// Home runs the query again with the current search text; item 0 closes this activity and
		// opens VidCutterAct; any other item returns false so other handlers, such as those for
		// the inflated select options, receive it.
		switch (item.getItemId())
		{
			case android.R.id.home:
				refreshQuery();
				break;
			case 0:
				  getActivity().finish();
				Intent intent3 = new Intent(getActivity(), VidCutterAct.class);
				startActivity(intent3);
				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public void onPause() {

		super.onPause();
		// Stops the preview sound when the fragment leaves the foreground.
		player.pause();
		
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, READ_CONTACTS, is checked, and the toast is the only
                // effect, so the user must tap the contact button again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.con_t2), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.con_t3), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean hasPermission(String permission){
        return (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Uses the search box's current text, so clearing the box brings back the unfiltered list.
	 */
	private void refreshQuery()
	{
		// swapCursor swaps in the new cursor and leaves the old one open for the activity that
		// manages it. adapter and searchBox must both be set before this runs.
		adapter.swapCursor(queryAudio(searchBox.getText().toString()));
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
