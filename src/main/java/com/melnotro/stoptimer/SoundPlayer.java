/*
 * Lazily creates one shared player that wraps a SoundPool of at most three streams and loads six
 * sound clips under the keys 1 to 6. playSound looks up the loaded id for a key and plays it at
 * the music stream's current volume, taken as a fraction of its maximum. A static enabled flag
 * switches off all playback, and it works even before any instance exists. StopwatchCustomView
 * reads and resets the streamId field.
 */
package com.melnotro.stoptimer;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.kaiboyule.c11120001.R;

import java.util.HashMap;

public final class SoundPlayer
{
	SoundPool soundPool;
	HashMap<Integer, Integer> soundIds;
	Context context;
	/**
	 * Static, so setEnabled can be called before getInstance and applies to the single instance.
	 */
	static boolean enabled = true;
	
	private SoundPlayer(Context context)
	{
		this.context = context;
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		soundIds = new HashMap<Integer, Integer>();
		soundIds.put(1, soundPool.load(this.context, R.raw.sec_tick, 1));
		soundIds.put(2, soundPool.load(this.context, R.raw.lap_time, 1));
		soundIds.put(3, soundPool.load(this.context, R.raw.sound, 1));
		soundIds.put(4, soundPool.load(this.context, R.raw.start, 1));
		soundIds.put(5, soundPool.load(this.context, R.raw.stop, 1));
		// Key 6 loads the same clip as key 1, with load priority 2 instead of 1.
		soundIds.put(6, soundPool.load(this.context, R.raw.sec_tick, 2));
	}
	
	private static SoundPlayer instance;
	
	public static SoundPlayer getInstance(Context context)
	{
		if (instance == null)
		{
			// The context passed on the first call is kept for the life of the process; contexts
			// passed on later calls are ignored.
			instance = new SoundPlayer(context);
		}
		return instance;
	}
	
	public static void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public static boolean isEnabled()
	{
		return enabled;
	}
	
	public final void playSound(int which) 
	{
		if (enabled)
		{
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    // Scales playback to the user's music volume: a stream volume of 5 out of a maximum of
		    // 15 plays at about 0.333.
		    float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);	
		    // A key outside 1 to 6 makes get return null, and unboxing that null throws a
		    // NullPointerException.
		    soundPool.play(soundIds.get(which), volume, volume, 1, 0, 1.0f);
		}
	}

	/**
	 * A value of -1 means that no stream is being tracked.
	 */
	int streamId = -1;
}
