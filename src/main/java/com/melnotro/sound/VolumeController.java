package com.melnotro.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays short sounds on the music stream through a SoundPool and sets the music stream's volume.
 */
public class VolumeController {
    public SoundPool soundPool;
    public AudioManager audioManager;
    public int streamId;

    private final Context context;
    private float volume = 1f;

    public VolumeController(Context context) {
        this.context = context;
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Loads a raw sound resource and returns its sound id. */
    public int load(int rawResId) {
        return soundPool.load(context, rawResId, 1);
    }

    /** Plays a loaded sound once at the current volume and keeps its stream id. */
    public void play(int soundId) {
        streamId = soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }

    public void stop(int streamId) {
        soundPool.stop(streamId);
    }

    /** Playback volume of the sounds, 0.0 to 1.0. */
    public void setVolume(float volume) {
        this.volume = volume;
        soundPool.setVolume(streamId, volume, volume);
    }

    /** Volume index of the music stream, 0 to AudioManager.getStreamMaxVolume(STREAM_MUSIC). */
    public void setVolume(int index) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }
}
