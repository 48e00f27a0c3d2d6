/*
 * Lists the recordings found in the recording directory and drives playback through a bound
 * ServicePlayer, with play and stop buttons, a seek bar and elapsed and remaining time labels.
 * Each start runs LoadRecordingsTask. It clears the shared recordings list and scans the directory
 * on a background thread. It then installs a RecordingAdapter and starts DurationLoadTask to fill
 * in durations. player.savedPosition is the shared index of the row loaded in the player; list
 * clicks, the context menu, delete, stop and service messages keep it and the row highlight in
 * step. Two handlers poll the service to move the seek bar and the time labels, while
 * messageHandler receives messages sent through a Messenger handed to the service.
 */
package com.melnotro.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingsFragment extends ListFragment {
	
	/**
	 * Read from the ad_player preference in onResume, with true as the default, and only logged in
	 * this class.
	 */
	private boolean adEnabled = true;
	
	/**
	 * Posts progressUpdater to move the seek bar; created in onCreate, and each restart removes
	 * pending callbacks first so only one loop runs.
	 */
	private Handler progressHandler = null;
	/**
	 * Posts timeUpdater to refresh the time labels; it is stopped and started alongside
	 * progressHandler wherever the playback state changes.
	 */
	private Handler timeHandler = null;

	/**
	 * Built in LoadRecordingsTask.onPostExecute over the recordings list; null until the first
	 * load finishes and again after onDestroy.
	 */
	RecordingAdapter adapter;

	 private ImageView playButton, stopButton;
	 private SeekBar seekBar;
	 
	 // Width used for the dynamically sized player bar
	 private int barWidth;
	 private TextView passedTimeText, remainedTimeText;
	 
	 // Position chosen by the user on the seek bar
	 private int seekPosition;

	 /**
	  * True between bindService in onActivityCreated and unbindService in onDestroy, so the unbind
	  * happens only once.
	  */
	 private boolean bound = false;

	/**
	 * Set in onAttach and cleared in onDetach; tasks and dialogs reach resources, assets and the
	 * content resolver through it.
	 */
	AudioRecorderAct activity;

	/**
	 * Current list loader; removeRecording reads its loading flag to decide whether to remove now
	 * or defer, and onStop cancels and clears it.
	 */
	LoadRecordingsTask loadTask;
	private DurationLoadTask durationTask;

	/**
	 * Bound playback service, set in onServiceConnected and cleared on disconnect; its
	 * savedPosition is the list index of the item loaded for playback, or -1 when none.
	 */
	private ServicePlayer player;
	private final String zeroTime = "00:00";

	/**
	 * Shared by the UI thread and both AsyncTasks; the copy-on-write list lets DurationLoadTask
	 * iterate a snapshot while rows are removed or renamed on the UI thread.
	 */
	CopyOnWriteArrayList<RecordingInfo> recordings;
	
	/**
	 * True while the user drags the seek bar, so progressUpdater does not pull the thumb back to
	 * the player position.
	 */
	private boolean seeking = false;

	
	private ListView listView;
	private TextView emptyText;

	
	/**
	 * Registers the recording at index as the device's default ringtone. It reads the duration
	 * with a temporary MediaPlayer, writes a MediaStore row for the file and points the ringtone
	 * setting at the new row's Uri. From API 23 the caller checks the write-settings grant first.
	 */
	private void setAsRingtone(int index) {

	    String fileName = recordings.get(index).filePath;
	    // For a name like memo.m4a the title becomes memo and the extension m4a, giving the MIME
	    // type audio/m4a.
	    String title = fileName.substring(0, fileName.lastIndexOf("."));
	    String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
	    File file = new File(AbstractRecorder.recordingDir + fileName);

		// This player only measures the duration and is released right after getDuration, so no
		// decoder stays open.
		MediaPlayer mp = new MediaPlayer();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(AbstractRecorder.recordingDir + fileName));
			// The player reads from the descriptor, so the stream is closed only after prepare has
			// run.
			mp.setDataSource(fis.getFD());
	            mp.prepare();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            if (fis != null) try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
	        }
	    int duration = mp.getDuration();
	    mp.release();

	    ContentValues values = new ContentValues();
	    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
	    values.put(MediaStore.MediaColumns.TITLE, title);
	    values.put(MediaStore.MediaColumns.SIZE, file.length());
	    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + extension);
	    values.put(MediaStore.Audio.Media.ARTIST, "Simple Recorder");
	    values.put(MediaStore.Audio.Media.DURATION, duration);
	    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
	    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
	    values.put(MediaStore.Audio.Media.IS_ALARM, false);
	    values.put(MediaStore.Audio.Media.IS_MUSIC, false);

	    Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	    // Any existing MediaStore row for the same absolute path is deleted first, so the insert
	    // does not leave two entries for one file.
	    activity.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
	    Uri newUri = activity.getContentResolver().insert(uri, values);

	    // newUri is the row just inserted; passing it makes that file the default ringtone.
	    RingtoneManager.setActualDefaultRingtoneUri(
	        activity,
	        RingtoneManager.TYPE_RINGTONE,
	        newUri);
	    Toast.makeText(activity.getApplicationContext(), fileName + " was set as ringtone",
	        Toast.LENGTH_SHORT).show();
	}
		

	/**
	 * Shows pause while the service reports playing and the play selector otherwise; called after
	 * each state change so the icon follows the service.
	 */
	private void updatePlayButton() {
		if (this.player.isPlaying())
			this.playButton.setImageResource(R.drawable.btn_player_pause);
		else
			this.playButton.setImageResource(R.drawable.selector_btn_player_play);
	}

	/**
	 * Buttons are disabled when nothing is loaded: at view creation, after stop, and when
	 * messageHandler gets code 1.
	 */
	private void disableButtons() {
		this.playButton.setEnabled(false);
		this.stopButton.setEnabled(false);
	}

	private void enableButtons() {
		this.playButton.setEnabled(true);
		this.stopButton.setEnabled(true);
	}

	/**
	 * Pauses when the service is playing and resumes otherwise. Pausing works directly on the
	 * service's fields. It pauses the media player, sets state to PAUSED, cancels the started
	 * notification, posts a paused one under pausedTextRes and stops both UI loops. Resuming
	 * delegates to player.resume and restarts both loops at once.
	 */
	private void togglePlayback() {
	    if(player.isPlaying()){
	      // Pause playback and replace the playing notification with a paused one
	      ServicePlayer service = player;
	      service.player.pause();
	      service.state = ServicePlayer.PlayerState.PAUSED;
	      service.notificationManager.cancel(service.startedTextRes);
	      // Tapping the paused notification opens AudioRecorderAct.
	      PendingIntent contentIntent = PendingIntent.getActivity(service, 1,
	              new Intent(service, AudioRecorderAct.class), 0);
	      Notification notification;
	      // Notification.Builder.build exists only from API 16, so older devices use
	      // getNotification; the content is otherwise the same.
	      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	        notification = new Notification.Builder(service).setContentTitle("Audio Recorder")
	                .setContentText(service.getText(R.string.play_service_paused))
	                .setSmallIcon(R.drawable.pause_two)
	                .setContentIntent(contentIntent).setAutoCancel(true).getNotification();
	      } else {
	        notification = new Notification.Builder(service).setContentTitle("Audio Recorder")
	                .setContentText(service.getText(R.string.play_service_paused))
	                .setSmallIcon(R.drawable.pause_two)
	                .setContentIntent(contentIntent).setAutoCancel(true).build();
	      }
	      ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
	              .notify(service.pausedTextRes, notification);
	      
	      // With both loops stopped, the labels and seek bar freeze at the pause point.
	      timeHandler.removeCallbacks(timeUpdater);
		  progressHandler.removeCallbacks(progressUpdater);
	      
	      
	    }else{
	      player.resume();
	      
	      // Each loop is removed before being posted, so repeated resumes cannot start two copies
	      // in parallel.
	      timeHandler.removeCallbacks(timeUpdater);
		  timeHandler.postDelayed(timeUpdater, 0);
		  progressHandler.removeCallbacks(progressUpdater);
		  progressHandler.postDelayed(progressUpdater, 0);
	      
	    }
	    updatePlayButton();
	  }

	public RecordingsFragment() {
	}

	/**
	 * INVISIBLE hides the hint but keeps its layout space.
	 */
	final void updateEmptyView() {
		if (this.recordings.isEmpty()) {
			this.emptyText.setVisibility(View.VISIBLE);
		} else {
			this.emptyText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Removes the first entry whose filePath equals fileName. While a LoadRecordingsTask is
	 * loading, the list is about to be cleared and refilled. In that case the name is handed to
	 * the task to remove after its scan.
	 */
	public final void removeRecording(String fileName) {
		if ((this.loadTask == null) || (!this.loadTask.loading)) {
			// A missing or empty list has nothing to remove.
			if ((this.recordings == null) || (this.recordings.isEmpty())) {
				return;
			}

			Iterator<RecordingInfo> iterator = this.recordings.iterator();
			while (true) {
				if (!iterator.hasNext())
					return;
				RecordingInfo recording = (RecordingInfo) iterator.next();
				if (!(recording.filePath.equals(fileName)))
					continue;
				this.recordings.remove(recording);
				return;
			}
		}
		// The list is still loading: remove the entry once loading is done
		this.loadTask.removePending = true;
		// Only one pending name is held; a second call during the same load replaces the first.
		this.loadTask.removeName = fileName;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// listView is cached once the view exists; the highlight code and registerForContextMenu
		// in onStart use it.
		this.listView = getListView();

		Intent intent = new Intent(this.activity.getApplicationContext(), ServicePlayer.class);
		// Messages sent through this Messenger are delivered to messageHandler.
		intent.putExtra("Extra_Completion", new Messenger(messageHandler));

		// Starting the service before binding keeps it alive after unbind, which onDestroy relies
		// on: it stops the service itself only when idle.
		this.activity.startService(intent);
		this.activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		bound = true;
		Log.w("logg", "do bind service");
			
		Log.w("MyAds", "StateCreated "+ adEnabled);
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be an AudioRecorderAct; any other activity fails this cast.
		this.activity = (AudioRecorderAct) activity;
		super.onAttach(activity);
	}

	@SuppressLint("NewApi") @Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// info.position is the long-pressed row's index, which matches the recordings index
		// because the adapter is built directly on that list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
		switch (menuItem.getItemId()) {
		case R.id.context_play:
		
	      int selectedPos = info.position;
	      int playPos = player.savedPosition;
	      
	
	      // If the same item is already loaded, it is resumed when paused and otherwise left
	      // playing. A different item stops the current one and starts the new one.
	      if(player.isBusy()&&playPos == selectedPos){
	    
	        if(!player.isPlaying()){
	          player.resume();
	      
	      timeHandler.removeCallbacks(timeUpdater);
		  timeHandler.postDelayed(timeUpdater, 0);
		  progressHandler.removeCallbacks(progressUpdater);
		  progressHandler.postDelayed(progressUpdater, 0);
	        }
	        updatePlayButton();
	      }else{
	    
	          // Only visible rows have child views, so the old highlight is cleared only when
	          // playPos is on screen. getChildAt takes an index relative to the first visible row:
	          // first visible 5 and playPos 7 give child 2. Off-screen rows get the right
	          // background later in getView.
	          if(playPos<=listView.getLastVisiblePosition()&&playPos>=listView.getFirstVisiblePosition()){
	            listView.getChildAt(playPos - listView.getFirstVisiblePosition()).setBackgroundDrawable(null);
	          }
	          player.stop(true);
	          
	          progressHandler.removeCallbacks(progressUpdater);
	          timeHandler.removeCallbacks(timeUpdater);
	          passedTimeText.setText(zeroTime);
	          remainedTimeText.setText(zeroTime);
	          
	          seekBar.setProgress(0);
	          
	        
	          // savedPosition changes before play, so getView and later clicks already see the new
	          // item.
	          player.savedPosition = selectedPos;
	          if(selectedPos<=listView.getLastVisiblePosition()&&selectedPos>=listView.getFirstVisiblePosition()){
	            listView.getChildAt(selectedPos - listView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.selector_list_item);
	          }   
	          
	          player.play(recordings.get(selectedPos).filePath);
	          
	          playButton.setImageResource(R.drawable.btn_player_pause);
	          enableButtons();
	          Log.w("logg","SelectedPos: "+ selectedPos + " "+ (selectedPos != player.savedPosition ? "FALSE" : "*"));
	        
	      }
	      return true;
		
		case R.id.context_share: { // Share
			
			
			int position = info.position;

			  String fileName = recordings.get(position).filePath;
			  // The text after the last dot becomes the MIME subtype, so talk.mp3 is shared as
			  // audio/mp3.
			  String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
			  Intent share = new Intent();
			  share.setAction(Intent.ACTION_SEND);
			  share.setType("audio/" + ext);
			  // A file Uri of the full path is attached as the stream for the receiving app.
			  share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AbstractRecorder.recordingDir + fileName)));
			  share.putExtra(Intent.EXTRA_SUBJECT, fileName);

			  // The shared text is the message_share string followed by a fixed store address.
			  String kmsg = getResources().getText(R.string.message_share).toString();
			  kmsg += "https://play.google.com/store/apps/details?id=com.example.recorder";
			  share.putExtra(Intent.EXTRA_TEXT, kmsg);

			  // A chooser is always shown, so the target app is picked each time.
			  startActivity(Intent.createChooser(share, getResources().getText(R.string.chooser_share_title)));
			
			
			return true;
		}
		case R.id.context_rename: {
			
			 // The rename dialog edits only the base name; the extension is kept in suffix and
			 // added back by RenameClickListener.
			 final int position = info.position;
             
	          // The EditText is wrapped in a FrameLayout so dialog_margin can be applied on both
	          // sides.
	          final EditText textView = new EditText(new ContextThemeWrapper(this.activity,
	                  android.R.style.Theme_DeviceDefault_Light_Dialog));
	          textView.setSingleLine(true);
	          FrameLayout container = new FrameLayout(this.activity);
	          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                  ViewGroup.LayoutParams.MATCH_PARENT,
	                  ViewGroup.LayoutParams.WRAP_CONTENT);
	          params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
	          params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
	          textView.setLayoutParams(params);
	          container.addView(textView);

	          final RecordingInfo recording = recordings.get(position);
	          final String oldName = recording.filePath;

	          // The split is at the last dot: memo.take1.m4a gives base memo.take1 and suffix
	          // .m4a.
	          int dot = oldName.lastIndexOf(".");
	          final String fileName = oldName.substring(0, dot);
	          final String suffix = oldName.substring(dot);

	          textView.setText(fileName);

	          AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity,
	                  android.R.style.Theme_DeviceDefault_Light_Dialog))
	                  .setTitle(R.string.title_rename_record)
	                  .setView(container)
	                  .setPositiveButton(
	                          R.string.ok,
	                          new RenameClickListener(textView, suffix, oldName, position, recording))
	                  .setNegativeButton(R.string.cancel, new DialogCancelListener(this))
	                  .create();
	          // The soft keyboard opens with the dialog so the new name can be typed straight
	          // away.
	          dialog.getWindow().setSoftInputMode(
	                  WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	          dialog.show();

			return true;
		}
		case R.id.context_delete: { // Delete here
			
			 int position = info.position;
	          // The RecordingInfo and position are captured now and used by DeleteClickListener
	          // when OK is pressed.
	          final RecordingInfo recording = recordings.get(position);

	          AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(this.activity,
	                  android.R.style.Theme_DeviceDefault_Light_Dialog))
	                  .setTitle(R.string.title_delete_record)
	                  .setMessage(getString(R.string.mess_confirm_delete_start)
	                          + recording.filePath
	                          + getString(R.string.mess_confirm_delete_end))
	                  .setPositiveButton(R.string.ok, new DeleteClickListener(recording, position))
	                  .setNegativeButton(R.string.cancel, new NoOpClickListener(this))
	                  .create();
	          dialog.show();

			return true;
		}
		case R.id.context_set_ringtone:
			
			  // From API 23, changing the default ringtone needs the write-settings grant. Without
			  // it, the settings screen for this package is opened and no ringtone is set, so the
			  // user must choose the item again after granting.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		        {
		            if (Settings.System.canWrite(getActivity())) {
		                setAsRingtone(info.position);
		            } else { // ask for the write settings permission
		                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
		                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
		                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                startActivity(intent);
		                Log.e("BattAct", "Above 23 perm requested");
		                Toast.makeText(getActivity(), "You need to allow write settings to set ringtone.", Toast.LENGTH_LONG).show();
		            }
		        }
		        else
		        { // Below 23 API
		        	 setAsRingtone(info.position);
		            Log.e("Ringtones", "Below 23 Good to Go");
		        }
			
			return true;
		default:

			// Items not handled here are passed to the superclass.
			return super.onContextItemSelected(menuItem);
		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both handlers attach to the looper of the thread running onCreate, the main thread, so
		// their Runnables may touch views.
		this.progressHandler = new Handler();
		this.timeHandler = new Handler();
		// The list exists before any view or task, so LoadRecordingsTask and removeRecording can
		// use it from the start.
		this.recordings = new CopyOnWriteArrayList<>();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// The rec_context_menu items are handled in onContextItemSelected.
		this.activity.getMenuInflater().inflate(R.menu.rec_context_menu, menu);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.rec_fragment_recordings, container, false);

		this.playButton = ((ImageView) rootView.findViewById(R.id.btn_play_audio));
		// The play button toggles pause and resume; it is enabled only once an item has been
		// started or the service is found busy.
		this.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePlayback();
			}
		});

		this.stopButton = ((ImageView) rootView.findViewById(R.id.btn_stop_audio));
		this.stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Stop acts only when the service has an item loaded. It resets both labels, the
				// seek bar and the row highlight; a max of 0 leaves the thumb no range.
				if (player.isBusy()) {
					player.stop(false);

					int pos = player.savedPosition;
					disableButtons();
					progressHandler.removeCallbacks(progressUpdater);
					timeHandler.removeCallbacks(timeUpdater);
					passedTimeText.setText(zeroTime);
					remainedTimeText.setText(zeroTime);
					seekBar.setProgress(0);
					seekBar.setMax(0);
					playButton.setImageResource(R.drawable.selector_btn_player_play);
					if (pos > listView.getLastVisiblePosition() || pos < listView.getFirstVisiblePosition()) {
					} else {
						listView.getChildAt(pos - listView.getFirstVisiblePosition()).setBackgroundDrawable(null);
					}
					// -1 means nothing is loaded, so getView highlights no row and the next click
					// on any row starts playback.
					player.savedPosition = -1;
					Log.w("logg", "SelectedPos: " + pos + " " + (pos != player.savedPosition ? "FALSE" : "*"));

				}

			}

		});

		// The buttons stay disabled until an item is played, or onResume or onServiceConnected
		// finds the service playing or paused.
		disableButtons();

		// Time bar at the top
		this.seekBar = ((SeekBar) rootView.findViewById(R.id.audio_bar));
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				// Only user drags are stored; calls to setProgress from progressUpdater also
				// arrive here with fromUser false.
				if (fromUser) {
					seekPosition = progress;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar start) {
				seeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar stop) {
				// The seek is applied once on release rather than on every drag step, and only
				// when an item is playing or paused. The bar's max is the player duration, so
				// progress is a position in milliseconds.
				seeking = false;
				if (player.isPlaying() || player.isPaused()) {
					player.player.seekTo(seekPosition);
					seekBar.setProgress(seekPosition);
				}
			}

		});

		Display s = this.activity.getWindowManager().getDefaultDisplay();
		int width = s.getWidth();

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		// densityDpi over the 160 dpi baseline gives pixels per dp, so 30 here is 30 dp. A 1080 px
		// wide screen at 480 dpi gives scale 3 and barWidth 1080 - 90 = 990.
		float scale = densityDpi / 160f;

		barWidth = width - (int) (scale * 30);
		// Narrow screens are clamped to a 100 px minimum.
		if (barWidth <= 100) {
			barWidth = 100;
		}

		this.passedTimeText = ((TextView) rootView.findViewById(R.id.passed_time));
		
		// The time labels use a font loaded from the app's assets; every createFromAsset call
		// reads it again.
		this.passedTimeText.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "BlissfulThinking.otf"));
		this.remainedTimeText = ((TextView) rootView.findViewById(R.id.remained_time));
		this.remainedTimeText.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "BlissfulThinking.otf"));

		this.emptyText = ((TextView) rootView.findViewById(R.id.txt_not_records));
	
		    Typeface myTypeface2 = Typeface.createFromAsset(this.activity.getAssets(), "Roboto-Thin.ttf");
		    this.emptyText.setTypeface(myTypeface2, Typeface.BOLD);

		// The hint is built from HTML so parts of one sentence get different colours, with the
		// menu actions in an accent colour.
		this.emptyText.setText(Html.fromHtml("<font color=#99ffffff>No recordings.</font> <font color=#ffffff>Touch</font> <font color=#99ffffff>recordings to</font> <font color=#ffffff>play.</font> "
				+ "<font color=#ffffff>Touch</font> <font color=#99ffffff>and</font> <font color=#ffffff>hold</font> <font color=#99ffffff>recordings for more options:</font>  "
				+ "<font color=#10dab1>SHARE, PLAY, RENAME, DELETE, </font> <font color=#99ffffff>or set as</font> <font color=#10dab1>RINGTONE</font> "
				));

		return rootView;

	}

	@Override
	public void onDestroy() {
		// The adapter is cleared and dropped so it no longer holds the recordings.
		if (this.adapter != null) {
			this.adapter.clear();
			this.adapter = null;
		}
		Log.w("logg", "Destroy adapter");
		// stopWhenDone is set before unbinding; onServiceConnected resets it to false when a
		// fragment binds again.
		if (this.player != null)
			this.player.stopWhenDone = true;
		if (bound) {
			  activity.unbindService(serviceConnection);
			  bound = false;
			  // stop the player service if nothing is playing or paused
			  if (!player.isPlaying() && !player.isPaused()) player.stopSelf();
			}

		super.onDestroy();

	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	@Override
	public void onListItemClick(ListView list, View view, int position,
			long id) {


		// Clicking the loaded item toggles pause and resume. Any other row stops the current item,
		// resets the progress UI, moves the highlight and starts the clicked recording.
		int pos = player.savedPosition;
	      if (player.isBusy() && pos == position) {
	        togglePlayback();
	      } else {
	        if (pos<=listView.getLastVisiblePosition()&&pos>=listView.getFirstVisiblePosition()) {
	          listView.getChildAt(pos - listView.getFirstVisiblePosition()).setBackgroundDrawable(null);
	        }
	        if (player != null) {
	          player.stop(true);
	          }
	        progressHandler.removeCallbacks(progressUpdater);
			timeHandler.removeCallbacks(timeUpdater);
			passedTimeText.setText(zeroTime);
			remainedTimeText.setText(zeroTime);
			
			seekBar.setProgress(0);
	        
	        player.savedPosition = position;
	        if (position<=listView.getLastVisiblePosition()&&position>=listView.getFirstVisiblePosition()) {
	          listView.getChildAt(position - listView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.selector_list_item);
	        }
	        
	        player.play(recordings.get(position).filePath);

	        playButton.setImageResource(R.drawable.btn_player_pause);
	        enableButtons();
	        Log.w("logg", "SelectedPos: " + position + " " + (position != player.savedPosition ? "FALSE" : "*"));
	      }
	    }
	

	@Override
	public void onPause() {
		super.onPause();
		Log.w("logg", "onPause");
		// Both loops stop while the fragment is not in the foreground; onResume restarts them if
		// the service is still playing or paused.
		this.timeHandler.removeCallbacks(this.timeUpdater);
		this.progressHandler.removeCallbacks(this.progressUpdater);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.w("logg", "onResume");
		// player is null until the service connects; onServiceConnected then does the same
		// restart.
		if (this.player != null) {
			if (player.isPlaying() || player.isPaused()) {
				progressHandler.removeCallbacks(progressUpdater);
				progressHandler.postDelayed(progressUpdater, 0);
				timeHandler.removeCallbacks(timeUpdater);
				timeHandler.postDelayed(timeUpdater, 0);

				updatePlayButton();
				enableButtons();
			}
		}
		
		// adEnabled is refreshed on every resume and defaults to true when ad_player was never
		// stored.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		adEnabled = pref.getBoolean("ad_player", true);
		
		Log.w("MyAds", "StateResume "+ adEnabled);
	}

	@Override
	public void onStart() {
		super.onStart();
		// A new task is created on every start because an AsyncTask can be executed only once, so
		// the list is rescanned each time the fragment starts.
		this.loadTask = new LoadRecordingsTask();
		this.loadTask.execute(new Void[0]);
		// listView was set in onActivityCreated, which runs before onStart.
		registerForContextMenu(this.listView);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.w("logg", "onStop");
		// Both tasks are cancelled and dropped on stop; a cancelled scan returns an empty list,
		// and a cancelled duration loop stops before its next file.
		if (this.durationTask != null) {
			this.durationTask.cancel(true);
			this.durationTask = null;
			Log.w("logg", "DurationLoad task was stopped");
		}
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
			Log.w("logg", "AudioLoad task was stopped");
		}

	}

	/**
	 * Confirms a delete. It removes the file if it exists and the row at position, then shifts the
	 * player's saved index so it still points at the same recording.
	 */
	final class DeleteClickListener implements
			DialogInterface.OnClickListener {
		final RecordingInfo recording;
		final int position;

		DeleteClickListener(RecordingInfo recording,
				int position) {
			this.recording = recording;
			this.position = position;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface,
				int which) {

			File file = new File(AbstractRecorder.recordingDir + recording.filePath);
			if (file.exists()) {
				file.delete();
				Toast.makeText(RecordingsFragment.this.activity.getApplicationContext(), R.string.mess_recording_deleted, Toast.LENGTH_SHORT).show();
			}
			// The row is removed even when the file was already gone from disk.
			recordings.remove(position);

			// With savedPosition 4, deleting row 4 sets -1, deleting row 2 sets 3, and deleting
			// row 6 leaves 4.
			int playPos = player.savedPosition;
			if (position == playPos) {
				player.savedPosition = -1;
			} else if (position < playPos) {
				player.savedPosition = (playPos - 1);
			}
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	/**
	 * Fills in each recording's duration on a background thread by opening its file in a temporary
	 * MediaPlayer, refreshing the list in batches as durations arrive.
	 */
	private final class DurationLoadTask extends
			AsyncTask<String, Void, Boolean> {
		private long startTime;
		private int processedCount = 0;

		private Boolean computeDurations() {
			startTime = SystemClock.uptimeMillis();
			// Iterating the copy-on-write list walks a snapshot, so rows deleted or renamed
			// meanwhile do not disturb the loop; cancellation is checked before each file.
			for (RecordingInfo recordingInfo : recordings) {
				if (isCancelled()) break;
				processedCount++;

				// An exception from opening or preparing the file is printed and the loop
				// continues.
				MediaPlayer mp = new MediaPlayer();
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(new File(AbstractRecorder.recordingDir + recordingInfo.filePath));
					mp.setDataSource(fis.getFD());
		            mp.prepare();
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } finally {
		            if (fis != null) try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
		        }
				int duration = mp.getDuration();
				mp.release();

				// The duration is set from the background thread; the adapter shows it after the
				// next notifyDataSetChanged.
				recordingInfo.setDuration(duration);
				// refresh the list after every six loaded durations
				if (processedCount >= 6) {
					// publishProgress runs onProgressUpdate on the UI thread. With 14 recordings,
					// the list refreshes after the 6th and the 12th, and onPostExecute refreshes
					// for the last 2.
					publishProgress((Void[]) null);
					processedCount = 0;
				}
			}
			return true;
		}

		@Override
		protected final Boolean doInBackground(String... params) {
			return computeDurations();
		}

		@Override
		protected final void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// processedCount is zero when the last batch was already published, as with exactly 12
			// recordings, so no extra refresh is needed. After a cancel, onPostExecute is not
			// called.
			if (processedCount > 0) {
				adapter.notifyDataSetChanged();
			}
			long finishTime = SystemClock.uptimeMillis();
			Log.w("TimeUpdate", "TimeUpdate " + (finishTime - startTime));
		}

		@Override
		protected final void onProgressUpdate(Void... progress) {
			// update interface
			if (RecordingsFragment.this.adapter != null) {
				RecordingsFragment.this.adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Rebuilds the recordings list in three steps. onPreExecute detaches the adapter and clears
	 * the list on the UI thread. doInBackground scans the directory and applies any removal
	 * deferred by removeRecording. onPostExecute installs a new adapter and starts
	 * DurationLoadTask.
	 */
	final class LoadRecordingsTask extends AsyncTask<Void, Void, Void> {
		private long startTime;
		/**
		 * True from onPreExecute until the scan has been added to the list; removeRecording defers
		 * removals while it is set.
		 */
		boolean loading = false;
		boolean removePending = false;
		String removeName = "";

		/**
		 * Returns the supported audio files in the recording directory, newest first. It returns
		 * an empty list when storage is not mounted, the directory cannot be created, or the task
		 * is cancelled mid-scan.
		 */
		private CopyOnWriteArrayList<RecordingInfo> loadRecordings() {
			
			CopyOnWriteArrayList<RecordingInfo> lists;
			// Environment.MEDIA_MOUNTED is the string mounted, the state in which external storage
			// can be read and written.
			if (!("mounted".equals(Environment.getExternalStorageState()))) {
				lists = new CopyOnWriteArrayList<>();
			 
			} else {
				ArrayList<RecordingInfo> recordings = new ArrayList<RecordingInfo>();
				File dir = new File(AbstractRecorder.recordingDir);
				if ((!dir.exists()) && (!dir.mkdirs())) {

					lists = (new CopyOnWriteArrayList<RecordingInfo>());
				
				} else {
				
					RecorderFragment fragment;
					String filename = "";
					AudioRecorderAct activity = (AudioRecorderAct) RecordingsFragment.this.activity;
					
					// The recorder page is looked up by the tag FragmentPagerAdapter gives page 0
					// of the pager, android:switcher:<pagerId>:0; it is null if that page has not
					// been created.
					fragment = (RecorderFragment)
		                     activity.getSupportFragmentManager().findFragmentByTag("android:switcher:"
		                             + activity.pager.getId() + ":" + 0);
						
						if (fragment != null){
							Log.w("FNProcess","Activity true");
							// Only a recording still running or paused is being written.
							if (fragment.serviceRecord != null && (fragment.serviceRecord.isBusy() || fragment.serviceRecord.isActive())){
								Log.w("FNProcess","FRecorder true");
								Log.w("FNProcess",fragment.serviceRecord.getRecordingName());
								filename = fragment.serviceRecord.getRecordingName();
							} else {
							
								Log.w("FNProcess","FRecorder false");
								
							}
						} else {
							Log.w("FNProcess","Activity false");
						}
						
					// Skip the file that is currently being recorded
					Log.w("FNProcess","filename: " + filename);
					
					final String skipName = filename;
					File[] files = dir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File directory, String name) {
							boolean accepted = false;
							// Extensions are matched against the lower-cased name, so an
							// upper-case file name still matches a lower-case entry in
							// supportedExtensions; the in-progress name is compared exactly.
							if (!(name.equals(skipName))) {
								for (int i = 0; i < AbstractRecorder.supportedExtensions.length; i++) {
									if (name.toLowerCase().endsWith(AbstractRecorder.supportedExtensions[i])) {
										accepted = true;
										break;
									}
								}
							}

							return accepted;
						}
					});
									
					for (int j = 0; j < files.length; j++) {
						// A cancel during the scan returns an empty list rather than a partial
						// one.
						if (isCancelled()) {
							return new CopyOnWriteArrayList<RecordingInfo>();
						}
						// The duration starts at 0 and is filled in later by DurationLoadTask.
						recordings.add(new RecordingInfo(files[j].getName(), 0, files[j].length(),
								files[j].lastModified()));
					}
					// The comparator reads each file's modification time from disk again and swaps
					// the arguments to sort in descending order.
					Collections.sort(recordings, new Comparator() {

						@Override
						public int compare(Object first, Object second) {
							// Newest first, as new recordings are added at the top.
							return Long.compare(new File(dir, ((RecordingInfo) second).filePath).lastModified(),
									new File(dir, ((RecordingInfo) first).filePath).lastModified());
						}
					});
					
					lists = (new CopyOnWriteArrayList<RecordingInfo>(recordings));
				}
			}
			return lists;
		}

		@Override
		protected final Void doInBackground(Void[] params) {
			Log.w("FragmentPlayer",
					"Before load: " + SystemClock.uptimeMillis() + " Size " + RecordingsFragment.this.recordings.size());
			// addAll appends to the list cleared in onPreExecute; CopyOnWriteArrayList makes this
			// background write safe to read from the UI thread.
			RecordingsFragment.this.recordings.addAll(loadRecordings());
			Log.w("FragmentPlayer",
					"After load: " + SystemClock.uptimeMillis() + " Size " + RecordingsFragment.this.recordings.size());
			// loading is cleared before a removal deferred during the scan is applied once, to the
			// first entry with the stored name.
			this.loading = false;
			if (this.removePending) {
				this.removePending = false;
				Iterator<RecordingInfo> iterator = RecordingsFragment.this.recordings.iterator();
				while (true) {
					if (!iterator.hasNext()) {
						break;
					}
					RecordingInfo recording = (RecordingInfo) iterator.next();
					if (!(recording.filePath.equals(this.removeName))) {
						continue;
					}
					RecordingsFragment.this.recordings.remove(recording);
					break;
				}
			}
			long finishTime = SystemClock.uptimeMillis();
			Log.w("FragmentPlayer", "doInBackground: " + (finishTime - this.startTime));
			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The pending name is reset for the next load.
			this.removeName = "";
			// The adapter wraps the same recordings list, so later removals and renames only need
			// notifyDataSetChanged.
			RecordingsFragment.this.adapter = new RecordingsFragment.RecordingAdapter(
					RecordingsFragment.this.activity.getApplicationContext(), RecordingsFragment.this.recordings);
			RecordingsFragment.this.setListAdapter(RecordingsFragment.this.adapter);
			RecordingsFragment.this.updateEmptyView();
			if (!("mounted".equals(Environment.getExternalStorageState()))) {
				Toast.makeText(RecordingsFragment.this.activity.getApplicationContext(), "SD Card was not mounted!",
						Toast.LENGTH_SHORT).show();
			}
			// If the service is already connected, the list scrolls to the item loaded in the
			// player.
			if (RecordingsFragment.this.player != null)
				RecordingsFragment.this.listView.setSelection(RecordingsFragment.this.player.savedPosition);
			// Durations load only after the list is shown, so rows first appear with a zero
			// duration.
			RecordingsFragment.this.durationTask = new RecordingsFragment.DurationLoadTask();
			RecordingsFragment.this.durationTask.execute(new String[0]);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			this.startTime = SystemClock.uptimeMillis();
			Log.w("FragmentPlayer",
					"Before clear: " + SystemClock.uptimeMillis() + " Size " + RecordingsFragment.this.recordings.size());
			// The adapter is detached before the list is emptied and refilled.
			RecordingsFragment.this.setListAdapter(null);
			RecordingsFragment.this.recordings.clear();
			Log.w("FragmentPlayer",
					"After clear: " + SystemClock.uptimeMillis() + " Size " + RecordingsFragment.this.recordings.size());
			this.loading = true;
			RecordingsFragment.this.emptyText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Binds each RecordingInfo to a row with title, date, size and duration, and reuses row views
	 * through a ViewHolder stored as the view's tag.
	 */
	final class RecordingAdapter extends ArrayAdapter {
		private Typeface typeface;
		private CopyOnWriteArrayList<RecordingInfo> items;
		

		public RecordingAdapter(Context context,
				CopyOnWriteArrayList<RecordingInfo> items) {
			super(context, R.layout.rec_recording_row, items);
			this.items = items;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			SystemClock.uptimeMillis();
		

			ViewHolder holder;
			// A row is inflated only when no recycled view is offered; its TextViews are looked up
			// once and cached in the holder.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) RecordingsFragment.this.activity
						.getSystemService("layout_inflater");
				convertView = inflater.inflate(R.layout.rec_recording_row, null);
				holder = new ViewHolder();
				holder.titleText = ((TextView) convertView.findViewById(R.id.audio_title_name));
				// typeface is assigned only when a row is inflated and is reused for every later
				// bind.
				typeface = Typeface.createFromAsset(RecordingsFragment.this.activity.getAssets(), "BlissfulThinking.otf");
				holder.titleText.setTypeface(typeface);
				holder.dateText = ((TextView) convertView.findViewById(R.id.audio_created_date));
				holder.dateText.setTypeface(Typeface.createFromAsset(RecordingsFragment.this.activity.getAssets(), "BlissfulThinking.otf"));
				holder.sizeText = ((TextView) convertView.findViewById(R.id.audio_size));
				holder.sizeText.setTypeface(Typeface.createFromAsset(RecordingsFragment.this.activity.getAssets(), "BlissfulThinking.otf"));
				holder.timeText = ((TextView) convertView.findViewById(R.id.audio_time));
				holder.timeText.setTypeface(Typeface.createFromAsset(RecordingsFragment.this.activity.getAssets(), "BlissfulThinking.otf"));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row at savedPosition gets the selector background and every other row has it
			// cleared, because a recycled view can still carry the highlight of its previous
			// position.
			RecordingInfo recording = (RecordingInfo) this.items.get(position);
			if (recording != null) {
				// highlight the item that is loaded in the player
				if ((RecordingsFragment.this.player != null) && (RecordingsFragment.this.player.savedPosition == position))
					convertView.setBackgroundResource(R.drawable.selector_list_item);
				else {
					convertView.setBackgroundDrawable(null);
				}
				if (holder != null) {
					holder.titleText.setText(recording.filePath);
					holder.titleText.setTypeface(typeface);
					holder.dateText.setText(recording.dateText);
					holder.sizeText.setText(recording.sizeText);
					holder.timeText.setText(recording.duration);
				}
			}

			return convertView;
		}

		private final class ViewHolder {
			TextView dateText;
			TextView timeText;
			TextView sizeText;
			TextView titleText;
		}
	}

	/**
	 * Applies a rename. The new name is the edited base name plus the kept suffix. A name already
	 * used by another entry is refused; otherwise the file is renamed on disk. If the old file has
	 * disappeared, the list is reloaded instead.
	 */
	final class RenameClickListener implements DialogInterface.OnClickListener {
		final EditText input;
		final String suffix;
		final String oldName;
		final int position;
		final RecordingInfo recording;

		RenameClickListener(EditText editText, String suffix, String oldName,
				int position, RecordingInfo recording) {
			this.input = editText;
			this.suffix = suffix;
			this.oldName = oldName;
			this.position = position;
			this.recording = recording;
		}

		@Override
		public final void onClick(DialogInterface dialogInterface, int which) {

			// Input talk with suffix .m4a gives talk.m4a.
			String newName = input.getText().toString() + suffix;
			File file = new File(AbstractRecorder.recordingDir + oldName);
			if (file.exists()) {

				File file1 = new File(AbstractRecorder.recordingDir + newName);

				String lowerNewName = newName.toLowerCase();
				for (RecordingInfo info : RecordingsFragment.this.recordings) {
					String lowerPath = info.filePath.toLowerCase();
					// The check ignores case and skips the entry's own name, so memo.m4a can
					// become Memo.m4a, but not another file's name in any case.
					if (lowerNewName.equals(lowerPath) && !oldName.toLowerCase().equals(lowerPath)) {
						AlertDialog dialog = (new AlertDialog.Builder(new ContextThemeWrapper(
								RecordingsFragment.this.activity, android.R.style.Theme_DeviceDefault_Light_Dialog)))
								.setIcon(R.drawable.alert_warning)
								.setTitle(RecordingsFragment.this.recordings.get(position).filePath)
								.setMessage(R.string.file_exists)
								.setPositiveButton(R.string.ok, new FileExistsOkListener(RecordingsFragment.this))
								.create();
						dialog.show();
						return;
					}
				}

				// The entry and the list change only when the rename on disk succeeds; otherwise
				// nothing is updated.
				if (file.renameTo(file1)) {
					recording.setFilePath(newName);
					adapter.notifyDataSetChanged();
				}

			} else {
				// The old file no longer exists, so the list is cleared, a file_exists toast is
				// shown and a fresh load is started.
				recordings.clear();

				Toast.makeText(RecordingsFragment.this.activity.getApplicationContext(), R.string.file_exists, Toast.LENGTH_SHORT).show();

				loadTask = new LoadRecordingsTask();
				loadTask.execute(new Void[0]);
			}
		}
	}

	/**
	 * Receives the bound service and repeats the UI restore done in onResume, because the
	 * connection can arrive after onResume has run with player still null.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){

	    @Override
	    public void onServiceConnected(ComponentName name, IBinder service) {
	      player = ((ServicePlayer.LocalBinder)service).service;
	      // Reverses the stopWhenDone flag set in onDestroy when an earlier fragment unbound.
	      player.stopWhenDone = false;
	      
	      // The seek bar's max is the current duration, so its progress maps directly to the
	      // player position.
	      seekBar.setMax(player.duration);
	      
	      if(player.isPlaying()||player.isPaused()){

	    	  progressHandler.removeCallbacks(progressUpdater);
	          progressHandler.postDelayed(progressUpdater, 0);
	          timeHandler.removeCallbacks(timeUpdater);
	          timeHandler.postDelayed(timeUpdater, 0);
	          
	        updatePlayButton();
	        enableButtons();
	        if (listView != null){
	          // Scrolls the list to the item still playing or paused.
	          listView.setSelection(player.savedPosition);
	        }
	      }
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	      player = null;
	    }
	  };
	  
	  /**
	   * Sets the seek bar to the player position every 10 ms until the service reports stopped,
	   * and skips the update while the user is dragging.
	   */
	  private Runnable progressUpdater = new Runnable() {
		    @Override
		    public void run() {
		    	if(!seeking) if (seekBar != null && player!=null) seekBar.setProgress(player.getPosition());
		    	if (!player.isStopped()) {
		    		progressHandler.postDelayed(this, 10); // 0.01 seconds	    
		    	}
		    	
			}
		  };
		  
		  /**
		   * Refreshes the elapsed and remaining labels once per second of playback, aligned to
		   * whole seconds.
		   */
		  private Runnable timeUpdater = new Runnable() {
			    @Override
			    public void run() {
		    	int pos = player.getPosition();
		    	int dur = player.duration;
		    	
		    	String elapsedTime = RecordingInfo.formatDuration(pos);
		    	// Remaining time is duration minus position and is shown with a leading minus
		    	// sign.
		    	String remainTime  = RecordingInfo.formatDuration(dur - pos);
		    	
		    	passedTimeText.setText(elapsedTime);
		    	remainedTimeText.setText("-"+remainTime);
		    	// At position 2350 ms the delay is 1000 - 350 = 650 ms, landing on the 3 s mark.
		    	if (!player.isStopped()) {
		    		// run again at the next full second
		    		timeHandler.postDelayed(this, 1000 - (player.getPosition() % 1000));
		    	}
			}
			  };
			  
		    /**
		     * Handles messages sent through the Messenger in the service intent, switching on
		     * arg1. Code 1 resets the player UI to idle, code 2 sets the seek bar range and
		     * restarts both loops, and any other value is ignored.
		     */
		    private Handler messageHandler = new Handler() {
		    	@Override
		    	public void handleMessage(Message msg) {
		          switch (msg.arg1) {
		          // When arg1 is 1 the UI is reset to idle.
		          case 1: {
		            // savedPosition is read before it is reset so that row's highlight can be
		            // cleared.
		            int pos = player.savedPosition;
		            disableButtons();
		            progressHandler.removeCallbacks(progressUpdater);
		            timeHandler.removeCallbacks(timeUpdater);
		            passedTimeText.setText(zeroTime);
		            remainedTimeText.setText(zeroTime);

		            seekBar.setProgress(0);
		            // Max 0 leaves the seek bar without range until code 2 sets the new duration.
		            seekBar.setMax(0);

		            playButton.setImageResource(R.drawable.selector_btn_player_play);

		            // clear the highlight of the finished item
		            if (pos > listView.getLastVisiblePosition() || pos < listView.getFirstVisiblePosition()) {
		            } else {
		              listView.getChildAt(pos - listView.getFirstVisiblePosition()).setBackgroundDrawable(null);
		            }
		            player.savedPosition = -1;
		            
		            Log.w("logg","SelectedPos: "+ pos + " "+ (pos != player.savedPosition ? "FALSE" : "*"));
		          }
		          	break;

		          case 2: {

		            seekBar.setMax(player.duration);

		            progressHandler.removeCallbacks(progressUpdater);
		            progressHandler.postDelayed(progressUpdater, 0);
		            timeHandler.removeCallbacks(timeUpdater);
		            timeHandler.postDelayed(timeUpdater, 0);

		            break;
		          }
		          default:
		            //do nothing here
		          }
			}
			  
		 };
}
