/*
 * Configures MediaRecorder for AMR wide-band audio in a 3GP container and drives it through the
 * same state sequence as AacRecorder: construction gives INITIALIZED or ERROR, then setOutputPath,
 * prepare, start, stop and release. No sample rate or bit rate is set, so the encoder's own
 * defaults apply. getMaxAmplitude reports live levels only while RECORDING.
 */
package com.melnotro.recorder;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * An implementation of AbstractRecorder class that uses MediaRecorder to save
 * recorded data in 3gp format
 */
public final class AmrRecorder extends AbstractRecorder {
	private String outputFile = null;
	private MediaRecorder mediaRecorder = null;

	@Override
	public final String getExtension() {
		// Includes the dot, because ServiceRecord appends it straight to the recording name.
		return ".3gp";
	}

	public AmrRecorder(int audioSource) {
		super();
		try {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(audioSource);
			// The format must follow the source and precede the encoder, or MediaRecorder throws
			// and state becomes ERROR.
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
			this.outputFile = null;
			state = RecorderState.INITIALIZED;
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("logg", e.getMessage());
			} else {
				Log.e("logg",
						"Unknown error occured while initializing recording");
			}
			state = RecorderState.ERROR;
		}
	}

	@Override
	public final void setOutputPath(String outputFile) {
		try {
			// Outside INITIALIZED the path is dropped with no log and no state change.
			if (state == RecorderState.INITIALIZED) {
				this.outputFile = outputFile;
				mediaRecorder.setOutputFile(this.outputFile);
			} 
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("logg", e.getMessage());
			} else {
				Log.e("logg",
						"Unknown error occured while setting output path");
			}
			state = RecorderState.ERROR;
		}
	}

	@Override
	public final void prepare() {
		try {
			if (state == RecorderState.INITIALIZED) {
				mediaRecorder.prepare();
				state = RecorderState.PREPARED;
			} else {
				Log.e("logg", "prepare() method called on illegal state");
				state = RecorderState.ERROR;
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("logg", e.getMessage());
			} else {
				Log.e("logg", "Unknown error occured in prepare()");
			}
			state = RecorderState.ERROR;
		}
	}

	@Override
	public final void release() {
		if (state == RecorderState.RECORDING) {
			stop();
		}
		
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
	}

	@Override
	public final void reset() {
	}

	@Override
	public final void start() {
		if (state == RecorderState.PREPARED) {
			// Unlike prepare and stop, an exception from MediaRecorder.start is not caught here
			// and reaches the caller.
			mediaRecorder.start();
			state = RecorderState.RECORDING;
		} else {
			Log.e("logg", "start() called on illegal state");
			state = RecorderState.ERROR;
		}
	}

	@Override
	public final void stop() {
		if (state == RecorderState.RECORDING) {
			try {
				mediaRecorder.stop();
				state = RecorderState.STOPPED;
			} catch (RuntimeException e) {
				Log.e("logg", "stop() failed, no valid audio data was recorded");
				state = RecorderState.ERROR;
			}
		} else {
			Log.e("logg", "stop() called on illegal state");
			state = RecorderState.ERROR;
		}
	}

	@Override
	public final void pause() {
	}

	@Override
	public final int getMaxAmplitude() {
		if (state == RecorderState.RECORDING) {
			try {
				// MediaRecorder returns the peak absolute amplitude since the previous call, so
				// the polling interval sets the window; 0 is returned when not recording or when
				// the read throws.
				return mediaRecorder.getMaxAmplitude();
			} catch (IllegalStateException e) {
			}
		}
		return 0;
	}
}
