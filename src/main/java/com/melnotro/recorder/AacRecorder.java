/*
 * Records audio into an MPEG-4 file with the AAC encoder through Android's MediaRecorder, keeping
 * progress in the inherited state field. Construction leaves state INITIALIZED, or ERROR if setup
 * threw. setOutputPath and prepare then need INITIALIZED, start needs PREPARED, and stop needs
 * RECORDING. prepare, start and stop log and set ERROR when called in any other state instead of
 * throwing.
 */
package com.melnotro.recorder;

import android.media.MediaRecorder;
import android.util.Log;

public final class AacRecorder extends AbstractRecorder {
	private String outputFile = null;
	private MediaRecorder mediaRecorder = null;
	
	@Override
	public final String getExtension() {
		return ".mp4";
	}
	
	public AacRecorder(int audioSource, int quality) {
		super();
		try {
			mediaRecorder = new MediaRecorder();
			// MediaRecorder requires the source, then the container format, then the encoder, in
			// this order; a wrong order throws and lands in ERROR.
			mediaRecorder.setAudioSource(audioSource);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			
			mediaRecorder.setAudioSamplingRate(44100);
			// quality becomes the encoding bit rate in bits per second, for example 128000.
			mediaRecorder.setAudioEncodingBitRate(quality);

			Log.w("AudioRecorder","AAc quality: " +quality);
					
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
				// MediaRecorder needs the output file set before prepare; any exception here ends
				// in ERROR.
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
			// Stopping first finalizes the file before the native recorder is freed.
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
		if(state == RecorderState.RECORDING) {
			try {
				return mediaRecorder.getMaxAmplitude();
			} catch (IllegalStateException e) {
			}
		}
		return 0;
	}
}
