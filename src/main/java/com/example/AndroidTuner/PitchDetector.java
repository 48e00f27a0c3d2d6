package com.example.AndroidTuner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Pitch detection of the tuner. Runs on its own thread (stopped by interrupt()), reads the
 * microphone and hands each estimated pitch to its listener.
 */
public class PitchDetector implements Runnable {

    /** One detected pitch: frequency in Hz and how sure the detector is (larger is surer). */
    public static class FrequencyResult {
        public double frequency;
        public double likelihood;
    }

    /** Receives the detector's results and errors on the detector's thread. */
    public interface ResultListener {
        void onFrequency(FrequencyResult result);

        void onError(String error);
    }

    private static final int[] SAMPLE_RATES = { 44100, 22050, 16000, 8000 };
    private static final int CHUNK = 4096;
    private static final double MIN_FREQUENCY = 40, MAX_FREQUENCY = 2000;
    /** Chunks whose RMS lies below this (16-bit scale) are taken as silence. */
    private static final double SILENCE_RMS = 100;

    private final ResultListener listener;

    public PitchDetector(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AudioRecord recorder = null;
        int rate = 0;
        for (int r : SAMPLE_RATES) {
            int min = AudioRecord.getMinBufferSize(r, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if (min <= 0) {
                continue;
            }
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, r,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        Math.max(min, CHUNK * 2));
            } catch (IllegalArgumentException e) {
                recorder = null;
            }
            if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                rate = r;
                break;
            }
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
        if (recorder == null) {
            listener.onError("Cannot open the microphone");
            return;
        }
        try {
            recorder.startRecording();
            short[] buffer = new short[CHUNK];
            while (!Thread.interrupted()) {
                int read = 0;
                while (read < CHUNK && !Thread.currentThread().isInterrupted()) {
                    int n = recorder.read(buffer, read, CHUNK - read);
                    if (n < 0) {
                        listener.onError("Cannot read the microphone (" + n + ")");
                        return;
                    }
                    read += n;
                }
                if (read < CHUNK) {
                    break;
                }
                listener.onFrequency(detect(buffer, rate));
            }
        } finally {
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
            }
            recorder.release();
        }
    }

    /**
     * Estimates the fundamental frequency of 16-bit samples by normalized autocorrelation with
     * parabolic interpolation. Silence gives frequency 0; likelihood is the correlation of the
     * chosen lag (0..1).
     */
    public static FrequencyResult detect(short[] samples, int sampleRate) {
        FrequencyResult result = new FrequencyResult();
        int n = samples.length;
        double energy = 0;
        for (short s : samples) {
            energy += (double) s * s;
        }
        if (n == 0 || Math.sqrt(energy / n) < SILENCE_RMS) {
            return result;
        }
        int minLag = Math.max(2, (int) (sampleRate / MAX_FREQUENCY));
        int maxLag = Math.min(n / 2, (int) (sampleRate / MIN_FREQUENCY));
        double[] corr = new double[maxLag + 2];
        for (int lag = minLag - 1; lag <= maxLag + 1 && lag < n; lag++) {
            double sum = 0, e1 = 0, e2 = 0;
            for (int i = 0; i + lag < n; i++) {
                sum += (double) samples[i] * samples[i + lag];
                e1 += (double) samples[i] * samples[i];
                e2 += (double) samples[i + lag] * samples[i + lag];
            }
            corr[lag] = e1 > 0 && e2 > 0 ? sum / Math.sqrt(e1 * e2) : 0;
        }
        double best = 0;
        for (int lag = minLag; lag <= maxLag; lag++) {
            best = Math.max(best, corr[lag]);
        }
        // The first local peak close to the best one is the period; later peaks are its multiples.
        int lag = -1;
        for (int l = minLag; l <= maxLag; l++) {
            if (corr[l] >= 0.9 * best && corr[l] >= corr[l - 1] && corr[l] >= corr[l + 1]) {
                lag = l;
                break;
            }
        }
        if (lag < 0 || best <= 0) {
            return result;
        }
        double a = corr[lag - 1], b = corr[lag], c = corr[lag + 1];
        double denominator = a - 2 * b + c;
        double shift = denominator != 0 ? 0.5 * (a - c) / denominator : 0;
        result.frequency = sampleRate / (lag + shift);
        result.likelihood = b;
        return result;
    }
}
