/*
 * Plays one saved video from the path passed in the intent, with a seek bar and elapsed and total
 * time labels, and lets the user share or delete it. Playback starts as soon as the screen is
 * created. The shared playing flag, the handler and the progressUpdater runnable keep the play
 * icon and the seek bar in step across the play, share, delete, seek and completion paths. The
 * play, share, delete and completion paths each remove the pending updater when they stop
 * playback. A confirmed delete removes the file and its media store row, then returns the intent's
 * position to the caller.
 */
package video.cut.editor.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.videocutter.VidCutterAct;
import com.kaiboyule.c11120001.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ShareVideoActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
  RelativeLayout videoContainer;
  String videoPath;
  Uri videoUri;

  VideoView videoView;
  Button shareButton,playButton,deleteButton;
  TextView leftPointerText,rightPointerText;
  SeekBar seekBar;
  /**
   * Dim-screen wake lock, acquired in onResume and released in onPause, so it is held only while
   * this screen is in front.
   */
  private PowerManager.WakeLock wakeLock;
  private PowerManager powerManager;
  private BannerAdController adController;
  private ActionBar actionBar;

  /**
   * Toggles playback. Resuming seeks to the seek bar's position first, so a drag made while paused
   * decides where play continues. The updater is polled every 200 ms only while playing.
   */
  View.OnClickListener playClickListener = new View.OnClickListener() {
    @Override
    public final void onClick(View view) {
      if (playing) {
        videoView.pause();
        handler.removeCallbacks(progressUpdater);
        playButton.setBackgroundResource(R.drawable.icon_video_play);

      } else {
        videoView.seekTo(seekBar.getProgress());
        videoView.start();
        handler.postDelayed(progressUpdater,200L);
        playButton.setBackgroundResource(R.drawable.nothing);
      }
      playing = (!playing);
    }
  };

  /**
   * Video length in milliseconds and the seek bar's maximum, zero until onPrepared runs.
   */
  int duration = 0;

  Handler handler = new Handler();
  Boolean fromMain = true;
  /**
   * True while playback is meant to run. The listeners, onPrepared and onCompletion read it to
   * choose the icon and whether the updater runs.
   */
  Boolean playing = false;

  /**
   * Pauses first so the video is not playing under the confirmation dialog.
   */
  View.OnClickListener deleteClickListener = new View.OnClickListener() {
    public final void onClick(View view) {
      if (videoView.isPlaying()) {
        videoView.pause();
        handler.removeCallbacks(progressUpdater);
        playButton.setBackgroundResource(R.drawable.icon_video_play);
        playing = false;
      }
      DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface dialog, int which) {
          // Only the positive button acts; the negative one just closes the dialog.
          switch (which) {
            case DialogInterface.BUTTON_POSITIVE:

              ShareVideoActivity activity = ShareVideoActivity.this;
              String path = ShareVideoActivity.this.videoPath;
              File file = new File(path);
              // The media store row is removed only when the file existed, matched on its _data
              // path so media queries stop listing it.
              if(file.exists()) {
                file.delete();
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                activity.getContentResolver().delete(uri,  "_data =?", new String[]{path});
              }


              Context context = activity.getApplicationContext();
              Resources localResources = activity.getResources();
              Toast.makeText(context, localResources.getString(R.string.vid_del), Toast.LENGTH_SHORT).show();
              // The grid that started this screen drops the deleted video.
              setResult(RESULT_OK, new Intent().putExtra("position", position));
              finish();
              break;
          }

        }
      };

      AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(ShareVideoActivity.appContext,
              android.R.style.Theme_DeviceDefault_Light_Dialog));
      alert.setMessage(getResources().
              getString(R.string.vid_del_title)).
              setPositiveButton(getResources().getText(R.string.yes), dialogClickListener).
              setNegativeButton(getResources().getText(R.string.no), dialogClickListener).show();

    }
  };

  View.OnClickListener shareClickListener = new View.OnClickListener() {
    public final void onClick(View view) {
      if (videoView.isPlaying()) {
        videoView.pause();
        handler.removeCallbacks(progressUpdater);
        playButton.setBackgroundResource(R.drawable.icon_video_play);
        playing = false;
      }
      // Sends the video as a file URI stream with a generic video type, so apps that accept any
      // video can appear in the chooser.
      Intent share = new Intent(Intent.ACTION_SEND);
      share.putExtra(Intent.EXTRA_SUBJECT, "Video Cutter");
      share.setType("video/*");
      share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
      share.putExtra(Intent.EXTRA_TEXT, "video");
      startActivity(Intent.createChooser(share, "Where to Share?"));

    }
  };
  /**
   * Caller's index for this video, read from the position extra (0 when absent) and sent back on
   * delete.
   */
  int position = 0;
  /**
   * Runs on the main thread through handler. While playing, it copies the current position to the
   * seek bar and left label and reposts itself every 200 ms. It stops rescheduling once the
   * position equals duration or playback is no longer running.
   */
  Runnable progressUpdater = new Runnable() {
    @Override
    public void run() {
      if (videoView.isPlaying()) {
        int i = videoView.getCurrentPosition();
        seekBar.setProgress(i);
        try {
          leftPointerText.setText(formatTime(i));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        // Only an exact match with duration resets the bar to the start; any other position keeps
        // polling.
        if (i == duration) {
          seekBar.setProgress(0);
          leftPointerText.setText("00:00");
          handler.removeCallbacks(progressUpdater);
        } else {
          handler.postDelayed(progressUpdater, 200L);
        }
      } else {
        // Playback stopped between polls, so the bar is shown full and the updater stops.
        seekBar.setProgress(duration);
        try {
          leftPointerText.setText(formatTime(duration));
        } catch (ParseException e) {
          e.printStackTrace();
        }
        handler.removeCallbacks(progressUpdater);
      }
    }
  };
  /**
   * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a newer
   * instance's reference survives an older one being destroyed.
   */
  static Context appContext;

  /**
   * Minutes are not wrapped into hours: 3725000 ms is 62 minutes and 5 seconds, giving 62:05.
   */
  public static String formatTime(long time) throws ParseException {
    return String.format("%02d:%02d" ,
            TimeUnit.MILLISECONDS.toMinutes(time),
            TimeUnit.MILLISECONDS.toSeconds(time) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
    );
  }

  /**
   * Shares a text message made of the body string followed by the package name string, not the
   * video itself.
   */
  public void Share (View view)
  {
    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
  }

  @Override
  public void onBackPressed() {
    finish();

    Intent newIntent = new Intent(ShareVideoActivity.this, VidCutterAct.class);
    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(newIntent);

  }

  @SuppressLint("NewApi")
  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Changing Action Bar
    actionBar = getActionBar();
    // setStatusBarColor only takes effect when system bar backgrounds are drawn and translucent
    // status is cleared, which needs API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.background_video_color));
    }
    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#222e39")));

    // The action bar title view is looked up by its framework id
    int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
    TextView yourTextView = (TextView) findViewById(titleId);

    getResources().getIdentifier("action_bar_subtitle", "id", "android");

    yourTextView.setTextColor(Color.parseColor("#d0702f"));

    yourTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    yourTextView.setFocusable(true);
    yourTextView.setFocusableInTouchMode(true);
    yourTextView.requestFocus();
    yourTextView.setSingleLine(true);
    yourTextView.setSelected(true);
    yourTextView.setMarqueeRepeatLimit(-1);


    setContentView(R.layout.vid_share_activity);

    powerManager = (PowerManager) getSystemService(POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");

    // Path from the videofilename extra, used for playback, the title, sharing and deletion.
    videoPath = getIntent().getStringExtra("videofilename");
    videoUri = Uri.parse("file://"+videoPath);
    actionBar.setTitle(videoPath);

    adController = new BannerAdController(this);
    adController.bannerAdInRelativeLayout(R.id.vid_lay_share, AdSize.BANNER);

    appContext = this;

    shareButton = (Button) findViewById(R.id.btnShare);
    shareButton.setOnClickListener(shareClickListener);

    deleteButton = (Button) findViewById(R.id.btn_delete);
    deleteButton.setOnClickListener(deleteClickListener);

    playButton = (Button) findViewById(R.id.btnPlay);
    playButton.setOnClickListener(playClickListener);

    videoView = (VideoView) findViewById(R.id.vvScreen);

    videoContainer = (RelativeLayout) findViewById(R.id.rl_videoplayer);
    videoContainer.setOnClickListener(playClickListener);

    leftPointerText = (TextView)findViewById(R.id.left_pointer);
    rightPointerText = (TextView)findViewById(R.id.right_pointer);
    seekBar = (SeekBar)findViewById(R.id.sbVideo);
    seekBar.setOnSeekBarChangeListener(this);

    fromMain = getIntent().getBooleanExtra("isfrommain", false);
    position = getIntent().getIntExtra("position",0);

    // VideoView keeps a seek requested before preparation and applies it once prepared.
    videoView.setVideoPath(videoPath);
    videoView.seekTo(100);

    // Returning true marks the error as handled, so MediaPlayer does not go on to call the
    // completion listener.
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      public boolean onError(MediaPlayer player, int what, int extra) {
        Context context = ShareVideoActivity.this.getApplicationContext();
        Resources localResources = ShareVideoActivity.this.getResources();
        Toast.makeText(context, localResources.getString(R.string.battery_no_supported), Toast.LENGTH_SHORT).show();
        return true;
      }
    });

    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public final void onPrepared(MediaPlayer player) {
        // Duration is known only once prepared, so the seek bar maximum and total label are set
        // here.
        duration = videoView.getDuration();
        seekBar.setMax(duration);
        leftPointerText.setText("00:00");
        // The updater is removed before reposting, so only one copy is ever queued.
        if (playing) {
          handler.removeCallbacks(progressUpdater);
          handler.postDelayed(progressUpdater, 200L);
        }
        try {
          rightPointerText.setText(formatTime(duration));
        } catch (ParseException e) {
          e.printStackTrace();
          return;
        }
      }
    });

    // Resets the bar, label, icon and flag so the next tap starts from the beginning.
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public final void onCompletion(MediaPlayer player) {
        videoView.seekTo(100);
        playButton.setBackgroundResource(R.drawable.icon_video_play);
        videoView.seekTo(0);
        playing = false;
        seekBar.setProgress(0);
        leftPointerText.setText("00:00");
        handler.removeCallbacks(progressUpdater);
      }
    });

      // Playback starts at once. Because playing is already true, onPrepared reposts the updater
      // after preparation.
      videoView.seekTo(seekBar.getProgress());
      videoView.start();
      playing = true;
      handler.postDelayed(progressUpdater, 200L);
      playButton.setBackgroundResource(R.drawable.nothing);

  }

  @Override
  protected void onDestroy() {
    adController.destroyAd();
    if (appContext == this) {
      appContext = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    wakeLock.release();
    adController.pauseAd();
    super.onPause();
  }

  /**
   * Empty: seeking happens only when the drag ends, in onStopTrackingTouch.
   */
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  protected void onResume() {

    wakeLock.acquire();
    adController.resumeAd();
    super.onResume();
  }

  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Seeks to the released thumb position and updates the elapsed label. The playing flag and the
   * updater are left as they are.
   */
  public void onStopTrackingTouch(SeekBar seekBar) {
    int i = seekBar.getProgress();
    videoView.seekTo(i);
    try {
      leftPointerText.setText(formatTime(i));
    } catch (ParseException e) {
      e.printStackTrace();
      return;
    }
  }
}
