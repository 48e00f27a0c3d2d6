/*
 * Shows the recorder screen and drives recording through ServiceRecord, which it starts and binds
 * in onActivityCreated and reads in onServiceConnected to restore buttons, name and elapsed time.
 * Button clicks call startOrResumeRecording, pauseRecording and stopRecording, which change the
 * service's recorder, notifications and the shared pauseTime and startTime fields. Two handler
 * loops show elapsed time once a second and volume every 50 ms, and are stopped on pause and stop.
 * Paths the service sends through the Messenger reach messageHandler and are added to the
 * activity's list. The handlers must exist, from onCreate, before the service connects.
 */
package com.melnotro.recorder;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

/**
 *
 * Fragment containing GUI of main functionality -- audio recorder.
 *
 */

public class RecorderFragment extends Fragment {
  
  /**
   * Cleared in onDetach, so code that can run after detach, such as messageHandler, has to check
   * it for null.
   */
  private AudioRecorderAct activity = null; // Holds parent activity, used to access shared fields
  /**
   * Set true as soon as binding is requested, not when the connection arrives; onDestroy uses it
   * to decide whether to unbind.
   */
  private boolean serviceBound = false;
  /**
   * Null until onServiceConnected and again after a disconnect; the click handlers use it without
   * a null check.
   */
  ServiceRecord serviceRecord;

  private TextView nameText;
  private TextView timeText;
  private TextView infoText; // Shows the recording format description
  private ImageView startButton;
  private ImageView pauseButton;
  private ImageView stopButton;
  private VolumeAmplitudeView volumeView;

  private ImageView recordButton;
  /**
   * Chooses whether the start button resumes the current recording or starts a new one; restored
   * from isActive() on connect.
   */
  private boolean isPaused = false;

  private Handler timerHandler;

  private Handler volumeHandler;

  private boolean adsEnabled=true;
  
  /**
   * Receives messages sent through the Messenger placed in the service intent; only arg1 equal to
   * 1 is handled, and its path under "UPDATE_LISTVIEW" goes to the activity's list.
   */
  private Handler messageHandler = new Handler() {

    @Override
    public final void handleMessage(Message msg) {
      switch (msg.arg1) {
        case 1:
                if (activity != null) {
                  activity.addRecord(msg.getData().getString("UPDATE_LISTVIEW"));
                }
                break;
      }
    }
    
  };
  
  private Runnable timerRunnable = new Runnable() {

    public void run() {
      // pauseTime holds the start moment shifted forward by every pause, so uptime minus it is the
      // recorded time without pauses; started at 10000, at 12500 it shows 2500 ms.
      long start = serviceRecord.pauseTime;
      Log.w("FragmentRecorder", "Start " + start);
      long millis = SystemClock.uptimeMillis() - start;
      Log.w("FragmentRecorder", "millis " + millis);
      timeText.setText(RecordingInfo.formatDuration(millis));
      timeText.setTextColor(Color.WHITE);
      // start + millis equals the uptime read above, so the next tick is about one second later on
      // the uptime clock.
      timerHandler.postAtTime(this, start + millis + 1000);
    }
  };


  
  private Runnable volumeRunnable = new Runnable() {

    public void run() {
      // For WavRecorder each call returns the peak since the previous call and resets it, so each
      // 50 ms poll shows one slice of audio.
      int amplitude = serviceRecord.recorder.getMaxAmplitude();
      volumeView.setNewVolume(amplitude);
      volumeHandler.postDelayed(volumeRunnable, 50);
      
    }
    
  };

  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder is the service's LocalBinder, which gives direct access to the ServiceRecord
      // object.
      serviceRecord = ((ServiceRecord.LocalBinder) binder).service;
        serviceRecord.paused=false;
      if (serviceRecord.isBusy()) {
        recordButton.setImageResource(R.drawable.mic_untouch_red);
        startUpdates(0);
        startButton.setEnabled(false);
        stopButton.setEnabled(true);
        // Pause is offered only for outputFormat -1, the only format pauseRecording acts on.
        if(serviceRecord.outputFormat == -1) {
            pauseButton.setEnabled(true);
        } else {
            pauseButton.setEnabled(false);
        }

      } else if (serviceRecord.isActive()){

        // Active but not busy is shown as paused: yellow microphone, start enabled to resume, stop
        // enabled.
        recordButton.setImageResource(R.drawable.mic_untouch_yellow);
        startButton.setEnabled(true);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(true);
      }
      if (serviceRecord.isBusy()||serviceRecord.isActive()) {
          isPaused = serviceRecord.isActive();
          // While paused, startTime holds the pause moment, so started at 10000 and paused at
          // 15000 this shows 5000 ms.
          timeText.setText(RecordingInfo.formatDuration(serviceRecord.startTime - serviceRecord.pauseTime));
          nameText.setText(serviceRecord.getRecordingName());

          AudioRecorderAct act = activity;
          String recordingName = serviceRecord.getRecordingName();
          // Finds the recordings page by the tag that FragmentPagerAdapter gives position 1 and
          // removes the recording in progress, so the file still being written is not listed
          // there.
          RecordingsFragment f = (RecordingsFragment) act.getSupportFragmentManager().findFragmentByTag(
                  "android:switcher:" + act.pager.getId() + ":" + 1);
          if (f != null && recordingName != null) {
              f.removeRecording(recordingName);
          }
      }

      infoText.setText(serviceRecord.getFormatDescription());
      serviceBound = true;
      Log.v("logg", "Service connected");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
      serviceRecord = null;
      serviceBound = false;
      Log.v("logg", "Service disconnected");
    }
    
  };
  
  private void stopUpdates() {
    timerHandler.removeCallbacks(timerRunnable);
    volumeHandler.removeCallbacks(volumeRunnable);
  }
  
  /**
   * Each runnable is removed before it is posted, so repeated calls never run two copies of a loop
   * at once.
   */
  private void startUpdates(int delay) {
    timerHandler.removeCallbacks(timerRunnable);
    timerHandler.postDelayed(timerRunnable, delay);
    volumeHandler.removeCallbacks(volumeRunnable);
    volumeHandler.postDelayed(volumeRunnable, delay);
  }

  /**
   *
   * Resumes a paused recording or starts a new one.
   *
   */
  private void startOrResumeRecording() {
    // Resume branch: keeps the same file and only restarts the recorder, the notification and the
    // display loops.
    if(isPaused){
        isPaused=false;
        startButton.setEnabled(false);
        ServiceRecord service = serviceRecord;
        if (service.recorder != null && service.notificationManager != null) {
            // Shift the start time by the length of the pause
            service.pauseTime = service.pauseTime + SystemClock.uptimeMillis() - service.startTime;
            // Started at 10000, paused at 15000 and resumed at 18000, pauseTime becomes 13000, so
            // at 20000 the timer shows 7000 ms.
            service.startTime = 0;
            service.recorder.resume2();
            // The pause notification is replaced by the regular one from showNotification.
            service.notificationManager.cancel(service.pauseLabelResId);
            service.showNotification();
            Log.v("logg", "Resume recording");
        }
        recordButton.setImageResource(R.drawable.mic_untouch_red);
        startUpdates(0);
        pauseButton.setEnabled(true);
    }else {
        // A new recording needs mounted external storage; otherwise only a toast is shown and
        // nothing changes.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            volumeView.clearAmplitudes();
            startButton.setEnabled(false);
            String name = serviceRecord.startRecording();
            // The start moment for the timer; pauses later shift it forward.
            serviceRecord.pauseTime = SystemClock.uptimeMillis();
            startUpdates(50);
            if (serviceRecord.outputFormat == -1) {
                pauseButton.setEnabled(true);
            } else {
                pauseButton.setEnabled(false);
            }
            recordButton.setImageResource(R.drawable.mic_untouch_red);
            stopButton.setEnabled(true);
            nameText.setText(name);

        } else {
            Toast.makeText(activity.getApplicationContext(), "SD Card is not available!", Toast.LENGTH_SHORT).show();
        }
    }
  }

  /**
   *
   * Pauses the recording and shows the pause notification.
   *
   */
  private void pauseRecording() {
    // Other formats, or a second pause, leave everything unchanged.
    if(serviceRecord.outputFormat == -1 && !isPaused) {
        isPaused=true;
        pauseButton.setEnabled(false);
        ServiceRecord service = serviceRecord;
        if (service.recorder != null && service.notificationManager != null) {
            // Pause moment, read by the resume branch and by onServiceConnected to compute elapsed
            // time.
            service.startTime = SystemClock.uptimeMillis();
            service.recorder.pause2();
            service.notificationManager.cancel(service.titleResId);
            PendingIntent contentIntent = PendingIntent.getActivity(service, 1, new Intent(service, AudioRecorderAct.class), 0);
            // Below API 16 the notification comes from getNotification, because build() only
            // exists from API 16.
            if (Build.VERSION.SDK_INT < 16) {
                Notification notification = new Notification.Builder(service).setContentTitle("Audio Recorder")
                        .setContentText(service.getText(R.string.record_service_pause_recording))
                        .setSmallIcon(R.drawable.pause_two).setContentIntent(contentIntent).setAutoCancel(true)
                        .getNotification();
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(service.pauseLabelResId, notification);
            } else {
                Notification notification = new Notification.Builder(service).setContentTitle("Audio Recorder")
                        .setContentText(service.getText(R.string.record_service_pause_recording))
                        .setSmallIcon(R.drawable.pause_two).setContentIntent(contentIntent).setAutoCancel(true).build();
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(service.pauseLabelResId, notification);
            }
            Log.v("logg", "Pause recording");
        }

        recordButton.setImageResource(R.drawable.mic_untouch_yellow);
        stopUpdates();
        startButton.setEnabled(true);
    }
  }

  /**
   *
   * Stops the recording and resets the controls.
   *
   */
  private void stopRecording() {
    isPaused=false;
    stopButton.setEnabled(false);

    ServiceRecord service = serviceRecord;
    // Both notifications are cancelled because either the recording or the pause one may be
    // showing.
    service.notificationManager.cancel(service.titleResId);
    service.notificationManager.cancel(service.pauseLabelResId);
    String outputPath;
    if (service.recorder != null) {
        service.recorder.stop4();
        service.recorder.release();
        Log.v("logg", "Stop recording");
        outputPath = service.outputPath;
    } else {
        // With no recorder there is nothing to stop, so the service's timing and name are reset
        // instead.
        service.pauseTime = 0;
        service.startTime = 0;
        service.recordingName = "";
        outputPath = null;
    }

    Log.w("DoubleAdd", "stopRecord");
    // Formats other than -1 add the path here; for -1 this method adds nothing, and the list
    // changes only when messageHandler receives a path.
    if(serviceRecord.outputFormat != -1)
    {
        activity.addRecord(outputPath);
    }
    stopUpdates();
    timeText.setText("00:00");
    timeText.setTextColor(getResources().getColor(com.kaiboyule.c11120001.R.color.texttitle));

    startButton.setEnabled(true);
    if(serviceRecord.outputFormat == -1) {
        pauseButton.setEnabled(false);
    }
    recordButton.setImageResource(R.drawable.mic_untouch);
    // The name is read after stopping; in the branch without a recorder it was just set to an
    // empty string.
    Toast.makeText(activity.getApplicationContext(), serviceRecord.getRecordingName() + " is saved successfully", Toast.LENGTH_SHORT).show();
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The service is started before binding so it keeps running after unbind; the Messenger lets
    // it send paths back to messageHandler.
    Intent serviceIntent = new Intent(activity.getApplicationContext(), ServiceRecord.class);
    serviceIntent.putExtra("EXTRA_UPDATE_LISTVIEW", new Messenger(messageHandler));
    activity.startService(serviceIntent);
    activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    serviceBound = true;
    Log.w("MyAds", "StateCreated "+ adsEnabled);

  }
  
  @Override
  public void onAttach(Activity activity) {
    
    // The cast fails with ClassCastException if the host activity is not an AudioRecorderAct.
    this.activity = (AudioRecorderAct) activity;
    super.onAttach(activity);

  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    // Created here so they exist before onServiceConnected or onResume call startUpdates.
    this.timerHandler = new Handler();
    this.volumeHandler = new Handler();
    
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    View fragmentView = inflater.inflate(R.layout.rec_fragment_recorder, container, false);
    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    startButton = (ImageView) fragmentView.findViewById(R.id.btn_start_record);
    pauseButton = (ImageView)fragmentView.findViewById(R.id.btn_pause_record);
    stopButton = (ImageView) fragmentView.findViewById(R.id.btn_stop_record);
      
    startButton.setOnClickListener(new View.OnClickListener() {
  
      @Override
      public void onClick(View v) {
          startOrResumeRecording();
      }
    
    });
      startButton.setEnabled(true);

    pauseButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pauseRecording();
        }
    });
    // Pause and stop start disabled; onServiceConnected enables them if the service is already
    // recording or paused.
    pauseButton.setEnabled(false);
    stopButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        stopRecording();
      }
      
    });
    stopButton.setEnabled(false);
    
    recordButton = (ImageView) fragmentView.findViewById(R.id.button_record);

    recordButton.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0) {

        // Toggles: pauses while recording, otherwise starts or resumes.
        if (serviceRecord.isBusy()) {
            // It is recording now, we need to pause
            pauseRecording();
        } else {
            startOrResumeRecording();
        }
      }
      
    });
    
    nameText = (TextView) fragmentView.findViewById(R.id.name_record);
    nameText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "BlissfulThinking.otf"));
    
    timeText = (TextView) fragmentView.findViewById(R.id.time_record);
    timeText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "BlissfulThinking.otf"));
    
    infoText = (TextView) fragmentView.findViewById(R.id.record_info);
    infoText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "BlissfulThinking.otf"));
    
    volumeView = (VolumeAmplitudeView) fragmentView.findViewById(R.id.volume_envelope);
    
    return fragmentView;
    
  }
  
  @Override
  public void onDestroy() {
    
    if (serviceBound) {
      activity.unbindService(serviceConnection);
      serviceBound = false;
      // The service is stopped only when it is neither recording nor paused, so an unfinished
      // recording keeps it alive.
      if (serviceRecord != null && !(serviceRecord.isBusy())&&!(serviceRecord.isActive())) {
          serviceRecord.stopSelf();
      }
    }
    super.onDestroy();
    
  }
  
  @Override
  public void onDetach() {
    
    activity = null; // Prevent memory leaks
    
    super.onDetach();
    
  }
  
  @Override
  public void onPause() {

    super.onPause();
    Log.w("logg", "FragmentRecorder :onPause");
    // The display loops stop while the fragment is not visible; onResume restarts them if still
    // recording.
    stopUpdates();
    volumeView.clearAmplitudes();
    super.onPause();

  }
  
  @Override
  public void onResume() {

    super.onResume();
    Log.w("logg", "FragmentRecorder :onResume");
    // On the first resume the service is usually not connected yet, and onServiceConnected starts
    // the updates instead.
    if (serviceRecord != null) {
        infoText.setText(serviceRecord.getFormatDescription());
        if (serviceRecord.isBusy()) {
            startUpdates(0);

        }
    }

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      // Ads stay enabled when the preference has never been set.
      adsEnabled = prefs.getBoolean("ad_recorder",true);
      Log.w("MyAds", "StateResume " + adsEnabled);

  }

}
