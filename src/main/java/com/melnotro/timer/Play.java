/*
 * Shows a running timer by starting and binding to a Background service and copying its countdown
 * fields onto six text views. While the activity is resumed, an UpdateThread sends an empty
 * message every 50 ms to uiHandler. The handler reads the service on the main thread and finishes
 * the activity once the service reports the timer ended. The play/pause, sound and vibration
 * buttons flip local flags and push them into the service only while it is bound. Those flags and
 * leftSound (3, 5 or 0) persist in the "SaveSate" preferences. They are written on pause or on the
 * dialog's OK button and read back on resume.
 */
package com.melnotro.timer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class Play extends Activity {
  // ui Item
  private TextView statePrint;
  private TextView roundPrint;
  private TextView totalTimePrint;

  private TextView stateValue;
  private TextView roundValue;
  private TextView totalTimeValue;

  ImageView playPauseButton;
  ImageView vibrationButton;
  ImageView soundButton;

  private ImageView settingButton;

  /**
   * Views of the settings dialog; they are looked up again each time the setting button is tapped,
   * so they always refer to the latest dialog.
   */
  AudioManager audioManager;
  SeekBar volumeSeekBar;
  Dialog volumeDialog;
  TextView volumeMessage;
  Button okButton;
  CheckBox threeLeftBox;
  CheckBox fiveLeftBox;

  // backgroundService
  private Intent serviceIntent;
  /**
   * Null until onServiceConnected runs; every access in this class is guarded by serviceBound.
   */
  Background backgroundService;
  boolean serviceBound = false;

  // UI Thread
  private volatile boolean paused;
  /**
   * Holds the newest loop thread; an older thread that is still sleeping sees it has been replaced
   * and exits, so a quick pause and resume never leaves two loops posting messages.
   */
  private volatile UpdateThread updateThread;

  // State
  boolean playing;
  boolean soundOn;
  boolean vibrationOn;
  int leftSound;

  /**
   * The dialog's choice is held here and copied into leftSound only when OK is tapped; the two
   * checked flags record whether any box is still ticked, so unticking both saves 0.
   */
  int pendingLeftSound;
  boolean threeLeftChecked;
  boolean fiveLeftChecked;

  private BannerAdController adController;

  /**
   * bindService in onCreate delivers the binder here asynchronously, so the first ticks after
   * launch may find serviceBound still false and draw nothing.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName vName, IBinder vBinder) {
      Background.LocalBinder lBinder = (Background.LocalBinder) vBinder;
      backgroundService = lBinder.getService();
      serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName vName) {
      serviceBound = false;
    }
  };

  /**
   * Runs on the main thread for every tick. Before finishing, playing is set to true so that the
   * following onPause saves "isPlay" as true and the next launch starts in the playing state.
   */
  Handler uiHandler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      if (serviceBound) {
        if (backgroundService.paused) {
          playing = false;
          playPauseButton.setImageResource(R.drawable.action_play_t);
        }
        if (playing) {
          statePrint.setText(backgroundService.phaseLabel);
        } else {
          statePrint.setText(backgroundService.phaseLabel + getString(R.string.pausemessage));
        }
        stateValue.setText(formatMinutesSeconds(backgroundService.phaseRemaining));
        roundValue.setText(backgroundService.displayRound + "/" + backgroundService.totalRounds);
        totalTimeValue.setText(formatElapsed(backgroundService.totalRemaining));

        if (backgroundService.timerEnded) {
          playing = true;
          stopPlayback();
          finish();
        }
      }
    }
  };

  final class UpdateThread extends Thread{
    @Override
    public void run() {
      // The loop ends when onPause sets paused or when a newer thread replaces this one; sleeping
      // 50 ms gives about 20 refreshes a second. An interrupt is only logged, and the loop
      // continues.
      while (!paused && updateThread == this) {
        uiHandler.sendEmptyMessage(0);
        try {
          Thread.sleep(50);
        } catch(InterruptedException vException) {
          vException.printStackTrace();
        }
      }
    }
  }

  /**
   * Hours are not wrapped: 3,723,000 ms gives 1 hour, 123,000 % 3,600,000 / 60,000 = 2 minutes and
   * 3,000 / 1,000 = 3 seconds, printed as "01:02:03".
   */
  public static String formatElapsed(long millis) {
    final long milli = 1000;
    final long min = 60 * milli;
    final long hour = 60 * min;
    String str = "";

    str = String.format("%02d:%02d:%02d", millis / hour, millis % hour / min, millis % min / milli);

    return str;
  }

  /**
   * Drops whole hours via millis % 3,600,000: 3,723,000 ms prints as "02:03", so spans of an hour
   * or more wrap around.
   */
  public static String formatMinutesSeconds(long millis) {
    final long milli = 1000;
    final long min = 60 * milli;
    String str = "";
    str = String.format("%02d:%02d", millis % (min * 60) / min, millis % min / milli);
    return str;
  }

  /**
   * Sends a plain-text ACTION_SEND whose body is the body string followed by the package-name
   * string, and lets the user pick the target app through a chooser.
   */
  public void Share(View v) {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
    startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
  }

  /**
   * The service was both started and bound, so unbinding alone would not end it; stopService is
   * needed too. The serviceBound guard keeps unbindService from being called when no binding
   * exists, which would throw.
   */
  void stopPlayback() {
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
    stopService(serviceIntent);
  }

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setStatusBarColor exists only from API 21, which is why the call is version-gated and NewApi
    // is suppressed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // clear FLAG_TRANSLUCENT_STATUS flag:
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      // finally change the color
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
    }

    setContentView(R.layout.activity_timer_play);
    this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Admob
    MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    this.adController = new BannerAdController(this);
    this.adController.bannerAdInRelativeLayout(R.id.timer_play_act_layout, AdSize.BANNER);

    instantcoffee.a.a(this, "0000000000000000000000");
    Drizzle.start(this.getApplicationContext());

    // Volume keys adjust the media stream while this screen is in front.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // Text sizes follow screen height. One unit is a seventh of the height; labels use 2/5 of a
    // unit minus 1 px and values use 11/20. On a 1920 px screen the unit is about 274.3 px, labels
    // about 108.7 px and values about 150.9 px.
    float deviceHeight = metrics.heightPixels;
    float unitHeight = deviceHeight * (1.0f / 7.0f);

    float statePrintHeight = unitHeight * (2.0f / 5.0f);
    float stateValHeight = unitHeight * (11.0f / 20.0f);

    // The font is loaded once from assets and shared by all six text views.
    Typeface robotoFont = Typeface.createFromAsset(this.getAssets(), "Roboto-Thin.ttf");
    this.statePrint = (TextView) findViewById(R.id.stateprint);
    this.statePrint.setTextSize(TypedValue.COMPLEX_UNIT_PX, statePrintHeight - 1.0F);
    this.statePrint.setTypeface(robotoFont, Typeface.BOLD);

    this.roundPrint = (TextView) findViewById(R.id.roundprint);
    this.roundPrint.setTextSize(TypedValue.COMPLEX_UNIT_PX, statePrintHeight - 1.0F);
    this.roundPrint.setTypeface(robotoFont, Typeface.BOLD);

    this.totalTimePrint = (TextView) findViewById(R.id.totallefttimeprint);
    this.totalTimePrint.setTextSize(TypedValue.COMPLEX_UNIT_PX, statePrintHeight - 1.0F);
    this.totalTimePrint.setTypeface(robotoFont, Typeface.BOLD);

    this.stateValue = (TextView) findViewById(R.id.stateval);
    this.stateValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, stateValHeight);
    this.stateValue.setTypeface(robotoFont, Typeface.BOLD);

    this.roundValue = (TextView) findViewById(R.id.roundval);
    this.roundValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, stateValHeight);
    this.roundValue.setTypeface(robotoFont, Typeface.BOLD);

    this.totalTimeValue = (TextView) findViewById(R.id.totallefttimeval);
    this.totalTimeValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, stateValHeight);
    this.totalTimeValue.setTypeface(robotoFont, Typeface.BOLD);

    this.playPauseButton = (ImageView) findViewById(R.id.playorpausebutton);
    this.playPauseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The icon shows what the next tap will do: the pause icon while playing. If the service
        // is not bound yet, only the local flag changes.
        if (playing) {
          playPauseButton.setImageResource(R.drawable.action_play_t);
          playing = false;
          if (serviceBound) backgroundService.setPaused(true);
        } else {
          playPauseButton.setImageResource(R.drawable.action_pause_t);
          playing = true;
          if (serviceBound) backgroundService.setPaused(false);
        }
      }
    });

    this.vibrationButton = (ImageView) findViewById(R.id.vibrationbutton);
    this.vibrationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (vibrationOn) {
          vibrationOn = false;
          vibrationButton.setImageResource(R.drawable.vibrationoff);
        } else {
          vibrationOn = true;
          vibrationButton.setImageResource(R.drawable.vibrationon);
        }
        // When the service is unbound, the change reaches only the local field and, on pause, the
        // preferences.
        if (serviceBound) backgroundService.vibrationEnabled = vibrationOn;
      }
    });

    this.soundButton = (ImageView) findViewById(R.id.soundbutton);
    this.soundButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (soundOn) {
          soundOn = false;
          soundButton.setImageResource(R.drawable.ic_mute_tts);
        } else {
          soundOn = true;
          soundButton.setImageResource(R.drawable.ic_speak_tts);
        }
        if (serviceBound) backgroundService.soundEnabled = soundOn;
      }
    });

    this.settingButton = (ImageView) findViewById(R.id.settingbutton);
    this.settingButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // A fresh dialog is built on every tap, with all of its listeners wired anew.
        volumeDialog = new Dialog(Play.this, R.style.hidetitle);
        volumeDialog.setCancelable(true);
        volumeDialog.setContentView(R.layout.dialog_timer_volume);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float deviceHeight = metrics.heightPixels;
        // The text size is taken from the height left after 200 dp. At 1920 px and density 3 that
        // is 1920 - 600 = 1320, then (int)(1320/6) = 220, then (int)(220 * 0.4) = 88 px.
        float unitHeight = deviceHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, getResources().getDisplayMetrics());

        int printSize = (int)((int)(unitHeight * (1.0/6.0)) * (2.0/5.0));

        volumeMessage = (TextView)volumeDialog.findViewById(R.id.volumemessage);
        volumeMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, printSize);
        volumeMessage.setText(getString(R.string.volumemessage));

        // setup the default sound
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeSeekBar = (SeekBar) volumeDialog.findViewById(R.id.seekBar1);
        volumeSeekBar.setMax(maxVolume);
        // The listener is attached only after the initial setProgress, so opening the dialog does
        // not write the volume. Flag 0 changes the volume without showing the system volume UI.
        volumeSeekBar.setProgress(curVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {

          }

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

          }
        });

        threeLeftBox = (CheckBox) volumeDialog.findViewById(R.id.threeleft);
        threeLeftBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking one box unticks the other, which fires that box's listener with false and
            // clears its flag. pendingLeftSound keeps the last ticked value even after unticking;
            // the checked flags decide whether it is saved.
            if (isChecked) {
              pendingLeftSound = 3;
              fiveLeftBox.setChecked(false);
              threeLeftChecked = true;
            } else {
              threeLeftChecked = false;
            }
          }
        });

        fiveLeftBox = (CheckBox) volumeDialog.findViewById(R.id.fiveleft);
        fiveLeftBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
              pendingLeftSound = 5;
              threeLeftBox.setChecked(false);
              fiveLeftChecked = true;
            } else {
              fiveLeftChecked = false;
            }

          }
        });

        okButton = (Button) volumeDialog.findViewById(R.id.ok4);
        okButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // With neither box ticked, 0 goes to the preferences and the service, and leftSound is
            // reset to match. commit writes synchronously before the toast shows.
            leftSound = pendingLeftSound;

            SharedPreferences settings = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            if (threeLeftChecked || fiveLeftChecked) {
              editor.putInt("leftSound", leftSound);
              if (serviceBound)
                backgroundService.leftSoundCount = leftSound;
            } else {
              editor.putInt("leftSound", 0);
              if (serviceBound)
                backgroundService.leftSoundCount = 0;
              leftSound = 0;
            }

            editor.commit();

            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.savemessage), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            volumeDialog.dismiss();
          }
        });




        // Both boxes must be looked up before any setChecked, since each listener touches the
        // other box. Ticking a box fires its listener, which sets its flag. pendingLeftSound then
        // takes leftSound, so a saved 0 ticks neither box.
        threeLeftChecked = false;
        fiveLeftChecked = false;
        if (leftSound == 3) {
          threeLeftBox.setChecked(true);
        } else if (leftSound == 5) {
          fiveLeftBox.setChecked(true);
        }
        pendingLeftSound = leftSound;


        volumeDialog.show();
      }
    });

    // Started as well as bound, so the service keeps running after onDestroy unbinds; it ends only
    // through stopPlayback.
    serviceIntent = new Intent(this, Background.class);
    startService(serviceIntent);
    bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

  }

  @Override
  protected void onDestroy() {
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
    this.adController.destroyAd();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back asks for confirmation instead of leaving. Yes ends the timer the same way uiHandler
    // does, and returning true consumes the key so the activity is not closed directly.
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog)).setMessage(getString(R.string.quitmessage))
          .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              playing = true;
              stopPlayback();
              finish();
            }
          }).setNegativeButton(getString(R.string.no), null).show();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onPause() {
    this.adController.pauseAd();
    super.onPause();
    // Stops the update loop at its next check. These flags share the "SaveSate" file with the
    // dialog and with Setting, which use the "leftSound" key.
    paused = true;
    SharedPreferences settings = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();

    editor.putBoolean("isPlay", playing);
    editor.putBoolean("isSound", soundOn);
    editor.putBoolean("isVibration", vibrationOn);
    editor.commit();
  }

  @Override
  public void onResume() {
    this.adController.resumeAd();
    super.onResume();
    paused = false;
    // A new loop starts on every resume. Its messages run on the main thread after onResume
    // returns, so the flags below are loaded before the first tick.
    UpdateThread thread = new UpdateThread();
    updateThread = thread;
    thread.start();

    SharedPreferences settings = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
    // Without saved values the screen starts playing, with sound and vibration on and leftSound at
    // 3.
    playing = settings.getBoolean("isPlay", true);
    soundOn = settings.getBoolean("isSound", true);
    vibrationOn = settings.getBoolean("isVibration", true);
    leftSound = settings.getInt("leftSound", 3);

    if (playing) {
      playPauseButton.setImageResource(R.drawable.action_pause_t);
    } else {
      playPauseButton.setImageResource(R.drawable.action_play_t);
    }

    if (soundOn) {
      soundButton.setImageResource(R.drawable.ic_speak_tts);
    } else {
      soundButton.setImageResource(R.drawable.ic_mute_tts);
    }

    if (vibrationOn) {
      vibrationButton.setImageResource(R.drawable.vibrationon);
    } else {
      vibrationButton.setImageResource(R.drawable.vibrationoff);
    }
  }
}
