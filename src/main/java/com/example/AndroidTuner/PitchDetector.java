package com.example.AndroidTuner;

/**
 * Pitch detection of the tuner. Holds the result type that the tuner's view shows.
 */
public class PitchDetector {

    /** One detected pitch: frequency in Hz and how sure the detector is (larger is surer). */
    public static class FrequencyResult {
        public double frequency;
        public double likelihood;
    }
}
