/*
 * Edits the same "SaveSate" preferences as Play. Two mutually exclusive checkboxes pick a
 * leftSound of 3 or 5, and a seek bar sets the media-stream volume directly. The choice is read in
 * onResume and written in onPause, with 0 saved when neither box is ticked. Volume keys are
 * handled here so the seek bar follows hardware changes.
 */
package com.melnotro.timer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.kaiboyule.c11120001.R;

public class Setting extends Activity {
  private CheckBox threeLeftBox;
  private CheckBox fiveLeftBox;
  private SeekBar volumeSeekBar;
  private AudioManager audioManager;

  /**
   * Holds the last ticked value; the two selected flags decide whether it is saved or replaced by
   * 0.
   */
  private int leftSound;
  private boolean threeLeftSelected;
  private boolean fiveLeftSelected;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_timer_setting);

    // The listener uses fiveLeftBox, which is assigned a few lines below. The first setChecked
    // happens only in onResume, when both boxes already exist.
    this.threeLeftBox = (CheckBox) findViewById(com.kaiboyule.c11120001.R.id.threeleft);
    this.threeLeftBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          leftSound = 3;
          fiveLeftBox.setChecked(false);
          threeLeftSelected = true;
        } else {
          threeLeftSelected = false;
        }
      }
    });

    this.fiveLeftBox = (CheckBox) findViewById(com.kaiboyule.c11120001.R.id.fiveleft);
    this.fiveLeftBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          leftSound = 5;
          threeLeftBox.setChecked(false);
          fiveLeftSelected = true;
        } else {
          fiveLeftSelected = false;
        }

      }
    });

    // setup the default sound
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    volumeSeekBar = (SeekBar) findViewById(com.kaiboyule.c11120001.R.id.seekBar1);
    volumeSeekBar.setMax(maxVolume);
    volumeSeekBar.setProgress(curVolume);
    // Every progress change is written to the stream; when the volume keys move the bar below,
    // this writes back the value just read.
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

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back finishes and then defers to the default handling. Volume up and down adjust the stream
    // with the system UI, then sync the bar, and return true so the system does not adjust it a
    // second time.
    boolean keyFlag = true;
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      finish();
      keyFlag = super.onKeyDown(keyCode, event);
      break;
    case KeyEvent.KEYCODE_VOLUME_UP:
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
      volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
      break;
    case KeyEvent.KEYCODE_VOLUME_DOWN:
      audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
      volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
      break;
    default:
      keyFlag = super.onKeyDown(keyCode, event);
      break;
    }
    return keyFlag;
  }

  @Override
  public void onPause() {

    super.onPause();
    SharedPreferences settings = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();

    // Unticked boxes save 0. For example, ticking five and then unticking it leaves leftSound at 5
    // but fiveLeftSelected false, so 0 is stored.
    if (true == threeLeftSelected || true == fiveLeftSelected) {
      editor.putInt("leftSound", leftSound);
    } else {
      editor.putInt("leftSound", 0);
    }

    editor.commit();

  }

  @Override
  public void onRestart() {
    super.onRestart();
  }

  @Override
  public void onResume() {
    super.onResume();

    SharedPreferences settings = getSharedPreferences("SaveSate", Context.MODE_PRIVATE);
    // Defaults to 3 when nothing is saved, so the first visit shows three ticked; a saved 0 ticks
    // neither box.
    leftSound = settings.getInt("leftSound", 3);

    if (leftSound == 3) {
      threeLeftBox.setChecked(true);
    } else if (leftSound == 5) {
      fiveLeftBox.setChecked(true);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {

    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

}
