/*
 * Connects the stopwatch screen to StopwatchCustomView. The dial keeps the time and posts Bundles
 * to this screen's main-thread handler, which updates the time text and the start/stop label. The
 * buttons toggle the dial, record laps through LapTimes and reset with a short animation. onPause
 * writes the dial's running flag, last tick time and watch time to "sw_prefs" and saves the laps;
 * onResume reloads the laps and hands the same preferences back to the dial.
 */
package com.melnotro.stoptimer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

/**
 * Stopwatch: the dial (a tap starts or stops it), the running time, start/stop, lap and reset, and
 * the laps grouped by resets. Time and laps are kept in preferences while the screen is away.
 */
public class StopAct extends Activity
{
	/**
	 * Cleared in onDestroy only if it still points to this screen, so a newer screen is not unset
	 * when an older one goes.
	 */
	public static StopAct instance;

	private StopwatchCustomView dial;
	private TextView timeText;
	private Button startButton;
	private ListView lapList;

	/**
	 * Bound to the main looper, so views are changed only on the UI thread whatever thread sends
	 * the message.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle data = msg.getData();
			// One message may carry both flags, and then both updates are made.
			if (data.getBoolean("msg_update_counter"))
			{
				timeText.setText(TimeFormatter.formatTime(data.getDouble("msg_new_time_double")));
			}
			if (data.getBoolean("msg_state_change"))
			{
				// The label follows dial.running as it is when the message is handled.
				startButton.setText(dial.running ? R.string.stopwatch_stop : R.string.stopwatch_start);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stopwatch);
		instance = this;

		dial = (StopwatchCustomView)findViewById(R.id.stopwatch_dial);
		timeText = (TextView)findViewById(R.id.stopwatch_time);
		startButton = (Button)findViewById(R.id.stopwatch_start);
		lapList = (ListView)findViewById(R.id.stopwatch_laps);
		dial.setHandler(handler);

		startButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// toggleRunning returns the new state, which chooses the start sound or the stop
				// sound.
				boolean running = dial.toggleRunning();
				SoundPlayer.getInstance(getApplicationContext()).playSound(running ? 4 : 5);
			}
		});
		findViewById(R.id.stopwatch_lap).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The lap takes the dial's current watch time whether or not the watch is running.
				LapTimes.addLapTime(dial.getWatchTime(), StopAct.this);
				SoundPlayer.getInstance(getApplicationContext()).playSound(2);
			}
		});
		findViewById(R.id.stopwatch_reset).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				reset();
			}
		});
	}

	/**
	 * Stops the watch, starts a new lap group and turns the hands back to zero.
	 */
	private void reset()
	{
		// A reset also stops a running watch; a stopped watch is left as it is.
		if (dial.running)
		{
			dial.toggleRunning();
		}
		LapTimes.ensureZeroLap();
		refreshLapList();

		float minuteTarget = dial.snapAngle(dial.minuteAngle);
		float hourTarget = dial.snapAngle(dial.hourAngle);
		// Three 400 ms animators, started together, move the hands to their snapped angles and the
		// time to 0. The dial's SmoothUpdater receives the animators and the two targets.
		ValueAnimator minute = ValueAnimator.ofFloat(dial.minuteAngle, minuteTarget);
		ValueAnimator hour = ValueAnimator.ofFloat(dial.hourAngle, hourTarget);
		ValueAnimator time = ValueAnimator.ofInt(dial.elapsedMillis, 0);
		for (ValueAnimator animator : new ValueAnimator[] { minute, hour, time })
		{
			animator.setDuration(400);
			animator.start();
		}
		dial.post(dial.new SmoothUpdater(minute, hour, time, minuteTarget, hourTarget));
	}

	public void refreshLapList()
	{
		// Each call makes a new adapter from LapTimes' current groups, so a change in LapTimes
		// shows only after this is called.
		lapList.setAdapter(new LapListAdapter(this, LapTimes.getLapGroups()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.stopwatch, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.stopwatch_clear_laps)
		{
			LapTimes.clearLapTimes(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		instance = this;
		// The laps load before the list refreshes, so the stored laps show at once.
		LapTimes.loadLapTimes(this);
		refreshLapList();
		dial.restoreState(getSharedPreferences("sw_prefs", MODE_PRIVATE));
	}

	/**
	 * Writes what the dial's restoreState reads, so a running watch keeps counting while away.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences.Editor ed = getSharedPreferences("sw_prefs", MODE_PRIVATE).edit();
		// These keys are the ones restoreState reads in onResume. commit writes them
		// synchronously, before the screen goes away.
		ed.putBoolean("state_bool", dial.running);
		ed.putLong("lasttime", dial.lastTickTime);
		ed.putInt("currenttime_int", (int)dial.getWatchTime());
		ed.commit();
		LapTimes.saveLapTimes(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (instance == this)
		{
			instance = null;
		}
	}
}
