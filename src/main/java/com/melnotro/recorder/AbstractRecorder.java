package com.melnotro.recorder;

import android.os.Environment;

/**
 * Base of the recorders (WavRecorder, AmrRecorder, AacRecorder): the state they share, the folder
 * the recordings go to and the steps ServiceRecord and RecorderFragment call. The WAV recorder
 * names its steps prepare4/start4/pause2/stop4/resume2 and getFileExtension, the others
 * prepare/start/pause/stop and getExtension; each name hands on to the other.
 */
public abstract class AbstractRecorder {

	public enum RecorderState {
		INITIALIZED, PREPARED, RECORDING, PAUSED, STOPPED, ERROR
	}

	/** Extensions of the files the recordings list shows (lower case). */
	public static String[] supportedExtensions = { ".wav", ".3gp", ".mp4" };

	/** The recordings folder, each path ending with "/"; set from external storage. */
	public static String storageDir, recordingDir, outputDirectory, recordingsDirectory;

	static {
		updateDirectories();
	}

	/** Points the folder names at "AudioRecorder" on the current external storage. */
	public static void updateDirectories() {
		storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioRecorder/";
		recordingDir = storageDir;
		outputDirectory = storageDir;
		recordingsDirectory = storageDir;
	}

	RecorderState state;

	public abstract void setOutputPath(String outputPath);

	public abstract int getMaxAmplitude();

	public abstract void release();

	public String getExtension() {
		return getFileExtension();
	}

	public String getFileExtension() {
		return getExtension();
	}

	public void prepare() {
		prepare4();
	}

	public void prepare4() {
		prepare();
	}

	public void start() {
		start4();
	}

	public void start4() {
		start();
	}

	public void stop() {
		stop4();
	}

	public void stop4() {
		stop();
	}

	public void pause() {
		pause2();
	}

	public void pause2() {
		pause();
	}

	/** Only a WAV recording can go on after a pause. */
	public void resume2() {
	}

	public void reset() {
	}

	/** True while paused: a paused recording is still open, not busy. */
	public boolean isReady() {
		return state == RecorderState.PAUSED;
	}

	public boolean isPaused() {
		return state == RecorderState.PAUSED;
	}

	public boolean isStopped() {
		return state == RecorderState.STOPPED;
	}
}
