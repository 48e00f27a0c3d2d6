/*
 * Hosts recording in an Android service that clients bind to and then call directly through the
 * local binder. startRecording reads the preferences loaded in onCreate, builds a WAV, AMR or AAC
 * recorder into the shared recorder field, names the output file, and chains setOutputPath,
 * prepare and start before posting a notification. isActive, isBusy and getFormatDescription later
 * read that same field and those preferences. onStartCommand keeps a Messenger that sendUpdate
 * uses to send text back, and onDestroy releases the recorder and removes the notification.
 */
package com.melnotro.recorder;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.kaiboyule.c11120001.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;

public class ServiceRecord extends Service {
	@SuppressLint("NewApi")
	final void showNotification() {
		Notification n;
		PendingIntent pi = PendingIntent.getActivity(this, 1,
				new Intent(this, AudioRecorderAct.class), 0);
		// Notification.Builder.build() exists from API 16; older releases get the same
		// notification from getNotification().
		if (Build.VERSION.SDK_INT < 16) {
			// pre 4.1
			n = new Notification.Builder(this)
					.setContentTitle("Audio Recorder")
					.setContentText(getText(R.string.record_service_record))
					.setSmallIcon(R.drawable.walkman_two).setContentIntent(pi)
					.setAutoCancel(true).getNotification();
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// titleResId doubles as the notification id, which onDestroy cancels; repeat calls
			// replace the same notification.
			mNM.notify(titleResId, n);
		} else {
			// 4.1 and above
			n = new Notification.Builder(this)
					.setContentTitle("Audio Recorder")
					.setContentText(getText(R.string.record_service_record))
					.setSmallIcon(R.drawable.walkman_two).setContentIntent(pi)
					.setAutoCancel(true).build();
			NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNM.notify(titleResId, n);
		}

	}

	private final IBinder binder = new LocalBinder();
	int titleResId = R.string.record_service_record;
	int pauseLabelResId = R.string.record_service_pause_recording;
	AbstractRecorder recorder;
	NotificationManager notificationManager;
	long startTime;
	long pauseTime;
	String outputPath;
	int outputFormat;
	private SharedPreferences preferences;
	private Messenger replyMessenger; /*
									 * Used to send list updates back to the
									 * caller
									 */
	String recordingName;
	boolean paused = false;

	/**
	 * Fallback rates for WAV recording, tried in this order once the preferred rate fails.
	 */
	private static final int[] sampleRates = { 44100, 32000, 22050, 11025, 8000 };

	/**
	 * Builds a WavRecorder, releasing any previous recorder first. It tries the chosen rate, then
	 * each of sampleRates, and stops at the first one that reaches INITIALIZED. If all six fail,
	 * the last recorder is kept in whatever state it ended in.
	 */
	private void createRecorder(int audioSource, int deviceFs, int channels) {
		int nSampleRates = 0;
		do {
			if (recorder != null) {
				// Each failed attempt is released before the next is built, so only one recorder
				// holds the audio source.
				recorder.release();
			}
			// Pass 0 uses deviceFs; passes 1 to 5 read sampleRates[0] to [4], so a failed 48000
			// falls back to 44100, then 32000, and so on.
			int fs = nSampleRates == 0 ? deviceFs : sampleRates[nSampleRates - 1];
			recorder = new WavRecorder(this, audioSource, fs, channels);
			nSampleRates++;
		} while (nSampleRates <= sampleRates.length
				& recorder.state != AbstractRecorder.RecorderState.INITIALIZED);
	}

	public final void sendUpdate(String text) {
		Message msg = Message.obtain();
		msg.arg1 = 1;

		try {
			Bundle bundle = new Bundle();
			bundle.putString("UPDATE_LISTVIEW", text);
			msg.setData(bundle);
			// replyMessenger is set only in onStartCommand, so this needs a start intent that
			// carried EXTRA_UPDATE_LISTVIEW.
			replyMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final String getRecordingName() {
		// Never returns null, so callers can display the result directly.
		if (recordingName != null) {
			return recordingName;
		} else {
			return "";
		}
	}

	public final String getFormatDescription() {
		String sampleRateText;
		String formatText;
		int sampleRate;
		int sampleQuality;
		String format = preferences.getString("list_output_format", "-1");
		// Defaults to -1, the WAV case; a non-numeric stored value makes parseInt throw
		// NumberFormatException.
		int indexFormat = Integer.parseInt(format); /*
													 * used to switch the output
													 * format
													 */
		if (preferences.getBoolean("checkbox_stereo", true)) {
			sampleRateText = "Stereo";
		} else {
			sampleRateText = "Mono";
		}
		switch (indexFormat) {
		case -1: /* wav format */
			String samplingRate = preferences.getString("list_sample_rate",
					"22050");
			sampleRate = Integer.parseInt(samplingRate);
			formatText = sampleRate + " Hz, PCM, " + sampleRateText;
			break;
		case 2: /* amr format */
			formatText = "4.75 - 12.2 kbps, AMR, " + sampleRateText; /*
																	 * 4.75 -12.2
																	 * kbits/s
																	 */
			break;
		case 3: /* aac format */
			String sampleQualityText = preferences.getString(
					"list_aac_quality", "48000");
			sampleQuality = Integer.parseInt(sampleQualityText);
			formatText = sampleQuality + " Hz, AAC, " + sampleRateText;
			break;
		default:
			// Codes other than -1, 2 and 3 yield an empty description; the throw only prints a
			// stack trace.
			formatText = "";
			try {
				throw new Exception("AudioRecorder is null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return formatText;
	}

	public final boolean isActive() {
		// False whenever no recorder exists; otherwise the recorder's isReady decides.
		return recorder != null ? recorder.isReady() : false;
	}

	public final boolean isBusy() {
		if (recorder == null) {
			return false;
		} else {
			// A STOPPED or ERROR recorder counts as idle.
			return recorder.state == AbstractRecorder.RecorderState.INITIALIZED
					|| recorder.state == AbstractRecorder.RecorderState.PREPARED
					|| recorder.state == AbstractRecorder.RecorderState.RECORDING;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		// Must run first: startRecording and getFormatDescription read preferences with no null
		// check.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		startTime = 0;
		pauseTime = 0;
	}

	@Override
	public void onDestroy() {
		if (recorder != null) {
			recorder.release();
			// Clearing the field makes isActive and isBusy report false afterwards.
			recorder = null;
		}
		notificationManager.cancel(titleResId);
	}

	/* store the Messenger obj to be used for replies */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing bundle leaves any earlier Messenger in place.
			replyMessenger = (Messenger) bundle.get("EXTRA_UPDATE_LISTVIEW");
		}

		// Keep running until explicitly stopped and get the last intent
		// redelivered after a restart.
		return START_REDELIVER_INTENT;
	}

	public final String startRecording() {
		String result;
		/* check for mounted sd card */
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// An empty string means nothing was started; an unknown format below returns the same.
			return "";
		}

		String format = preferences.getString("list_output_format", "-1");
		outputFormat = Integer.parseInt(format); /*
												 * used to switch the output
												 * format
												 */

		String audioSource = preferences.getString("list_audio_source", "1");
		int iAudioSource = Integer.parseInt(audioSource);

		String samplingRate = preferences.getString("list_sample_rate", "22050");
		int deviceFs = Integer.parseInt(samplingRate); /* sample rate */

		String audioQuality = preferences.getString("list_aac_quality", "48000");
		int iAudioQuality = Integer.parseInt(audioQuality);

		int channelConfig;
		if (preferences.getBoolean("checkbox_stereo", true)) {
			channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		} else {
			channelConfig = AudioFormat.CHANNEL_IN_MONO;
		}

		/* decide whether to use pattern naming or not */
		boolean bPatternNaming = preferences.getBoolean("checkbox_pattern_naming", true);

		File outDirectory = new File(AbstractRecorder.outputDirectory);
		outDirectory.mkdirs();
		Log.w("logg",
				"writing to directory " + outDirectory.getAbsolutePath());

		switch (outputFormat) {
		case -1: /* wav format */
			// WAV goes through the rate fallback loop; AMR and AAC get one attempt after releasing
			// any previous recorder.
			createRecorder(iAudioSource, deviceFs, channelConfig);
			break;
		case 2: /* amr format */
			if (recorder != null) {
				recorder.release();
			}
			recorder = new AmrRecorder(iAudioSource);
			break;
		case 3: /* aac format */
			if (recorder != null) {
				recorder.release();
			}
			recorder = new AacRecorder(iAudioSource, iAudioQuality);
			break;
		default:
			try {
				throw new Exception("AudioRecorder is null");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		if (bPatternNaming) {
			recordingName = FileNaming.nextFileName(preferences.getString("edit_pattern_name",
					"My recording "), recorder.getExtension());
		} else {
			// Slashes in the locale's date text would split the name into subdirectories, so they
			// become dashes.
			recordingName = DateFormat.getDateTimeInstance().format(
					Calendar.getInstance().getTime()).replace('/', '-')
					+ recorder.getExtension();
		}

		outputPath = outDirectory.getAbsolutePath() + "/" + recordingName;
		Log.w("logg", "writing to file " + outputPath);
		// No checks between steps: AmrRecorder and AacRecorder refuse a wrong state in prepare and
		// start by setting ERROR, so for those two an early failure carries through to the check
		// below.
		recorder.setOutputPath(outputPath);
		recorder.prepare();
		recorder.start();
		// Posted whatever state the recorder ended in.
		showNotification();

		Log.v("logg", "start Recording");

		// Both branches return recordingName; only outputPath, nulled on ERROR, tells a failed
		// start apart.
		if (recorder.state == AbstractRecorder.RecorderState.ERROR) {
			outputPath = null;
			result = recordingName;
		} else {
			result = recordingName;
		}
		return result;
	}

	public final class LocalBinder extends Binder {
		/**
		 * Clients cast the IBinder from onBind to LocalBinder and use this field; this works only
		 * within the service's own process.
		 */
		final ServiceRecord service = ServiceRecord.this;
	}

}
