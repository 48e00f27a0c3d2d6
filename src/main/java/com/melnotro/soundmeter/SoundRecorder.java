package com.melnotro.soundmeter;

import android.media.MediaRecorder;

/**
 * Holds the MediaRecorder used to sample the microphone and its recording state.
 */
public final class SoundRecorder 
{
    /**
     * Set true only after prepare() and start() both succeed; cleared when monitoring stops.
     */
    boolean recording = false;
    
    MediaRecorder recorder = null; 
    
    private double amplitude = 0.0;
}
