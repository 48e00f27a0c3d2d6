package com.melnotro.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *
 * Class used for uncompressed recording in WAV format
 *
 */
public class WavRecorder extends AbstractRecorder {

  private AudioRecord audioRecord = null;
  private MediaRecorder mediaRecorder = null;

  private String outputPath = null;
  private RandomAccessFile outputFile;
  private int dataSize;

  private int audioFormat;
  private int audioSource;
  private int channelConfig;
  private short channels;
  private int bufferSize;

  private int sampleRate;
  private short bitsPerSample;

  private int maxAmplitude = 0;
  private ServiceRecord service;

  private Queue<byte[]> bufferQueue = new ConcurrentLinkedQueue<byte[]>();


  private ReadThread readThread;
  private byte[] readBuffer;
  private Handler handler;
  private byte[] currentChunk;
  long pollStartTime = 0;
  long pollTotalTime = 0;
  long addStartTime = 0;
  long addTotalTime = 0;
  long pollCount = 0;
  long addCount = 0;

  /**
   *
   * Class constructor, Params:
   *
   * audioSource:
   *   source passed to AudioRecord
   *
   * sampleRate:
   *   sample rate in Hz
   *
   * channelConfig:
   *   CHANNEL_IN_MONO(16) records one channel, any other value two channels
   *
   * Audio is always recorded as ENCODING_PCM_16BIT.
   *
   */

  public WavRecorder(ServiceRecord service, int audioSource, int sampleRate, int channelConfig) {

    try {

      this.service = service;

      // Save configuration, it is also used when resuming
      this.audioSource = audioSource;
      this.sampleRate = sampleRate;
      this.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
      this.channelConfig = channelConfig;

      // Calculate and keep bitsPerSample and channels
      // Will be used later to write the file header
      this.bitsPerSample = (short) (this.audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8);
      // Any value other than CHANNEL_IN_MONO is treated as two channels.
      this.channels = (short) (this.channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);

      // Initialize AudioRecord
      this.bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
      Log.w(WavRecorder.class.getName(), "Buffer size is " + Integer.toString(this.bufferSize));
      // The internal buffer is 100 times the minimum size, which leaves room for audio to build up
      // while the read thread is delayed.
      audioRecord = new AudioRecord(this.audioSource, this.sampleRate, this.channelConfig, this.audioFormat, bufferSize * 100);
      if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        throw new Exception("AudioRecord initialization failed");
      }

      // Reset internal state
      this.maxAmplitude = 0;
      this.outputPath = null;
      state = RecorderState.INITIALIZED;
    } catch (Exception e) {
      if (e.getMessage() != null) {
        Log.e("logg", e.getMessage());
      } else {
        Log.e("logg", "Unknown error occured while initializing recording");
      }
      state = RecorderState.ERROR;
    }
  }

  /**
   *
   * Returns recorded file extension
   *
   */

  @Override
  public final String getFileExtension() {
    return ".wav";
  }

  /**
   *
   * Sets path of file where recording will be saved.
   * May be called only in INITIALIZED state.
   *
   */

  @Override
  public final void setOutputPath(String outputPath) {
    if (state == RecorderState.INITIALIZED) {
      this.outputPath = outputPath;
    }
  }

  /**
   *
   * Returns maximum amplitude of recorded sound
   * since previous call of this method.
   * May be called only in RECORDING state.
   *
   */

  @Override
  public final int getMaxAmplitude() {
    int result = 0;
    if (state == RecorderState.RECORDING) {
      result = this.maxAmplitude;
      // The peak is reset on each call, so every call returns the peak since the previous one.
      this.maxAmplitude = 0;
    }
    return result;
  }

   /**
   *
   * Prepares AudioRecord for recording in case all necessary information is specified.
   * Creates and opens corresponding output files.
   * Stores data in intermediate buffer.
   * May be called only in INITIALIZED state.
   *
   */

  @Override
  public final void prepare4() {
    try {
      if (state == RecorderState.INITIALIZED) {
        boolean isAudioRecorderOK = audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
        boolean isOutputPathOK = outputPath != null;
        if (isAudioRecorderOK & isOutputPathOK) {
          // Open file for output
          outputFile = new RandomAccessFile(outputPath, "rw");
          // Clear existing data in file
          outputFile.setLength(0);
          /**
           * Write file header
           */
          // RandomAccessFile writes big-endian, WAV format requires little-endian
          outputFile.writeBytes("RIFF");
          // Both size fields are patched later at offsets 4 and 40, once dataSize is known.
          outputFile.writeInt(0); // Final file size not known yet, write 0
          outputFile.writeBytes("WAVE");
          outputFile.writeBytes("fmt ");
          outputFile.writeInt(Integer.reverseBytes(16)); // Sub-chunk size, 16 for PCM
          outputFile.writeShort(Short.reverseBytes((short) 1)); // AudioFormat, 1 for PCM
          outputFile.writeShort(Short.reverseBytes((short) channels));// Number of channels, 1 for mono, 2 for stereo
          outputFile.writeInt(Integer.reverseBytes(sampleRate)); // Sample rate
          // For example, 44100 Hz, 16 bits and 1 channel give 44100 * 16 * 1 / 8 = 88200 bytes per
          // second.
          outputFile.writeInt(Integer.reverseBytes(sampleRate * bitsPerSample * channels / 8)); // Byte rate, SampleRate*NumberOfChannels*BitsPerSample/8
          // For example, mono 16 bit gives 1 * 16 / 8 = 2 bytes per frame.
          outputFile.writeShort(Short.reverseBytes((short) (channels * bitsPerSample / 8))); // Block align, NumberOfChannels*BitsPerSample/8
          outputFile.writeShort(Short.reverseBytes(bitsPerSample)); // Bits per sample
          outputFile.writeBytes("data");
          outputFile.writeInt(0); // Data chunk size not known yet, write 0
          // Both buffers are sized to the minimum buffer size, so each queued chunk has at most
          // that length.
          this.readBuffer = new byte[bufferSize];
          this.currentChunk = new byte[bufferSize];
          state = RecorderState.PREPARED;
        } else {
          Log.e("logg", "prepare() method called on uninitialized recorder");
          state = RecorderState.ERROR;
        }
      } else {
        Log.e("logg", "prepare() method called on illegal state");
        release();
        state = RecorderState.ERROR;
      }
    } catch(Exception e) {
      if (e.getMessage() != null) {
        Log.e("logg", e.getMessage());
      } else {
        Log.e("logg", "Unknown error occured in prepare()");
      }
      state = RecorderState.ERROR;
    }
  }

  /**
   *
   * Releases resources associated with this class.
   * Removes output file if it is not complete.
   *
   */

  @Override
  public final void release() {
    if (state == RecorderState.RECORDING || state == RecorderState.PAUSED) {
      stop4();
    } else {
      // A prepared but never started recording holds only a header, so its file is deleted.
      if (state == RecorderState.PREPARED) {
        try {
          outputFile.close();
        } catch (IOException e) {
          Log.e("logg", "I/O exception occured while closing output file");
        }
        (new File(outputPath)).delete();
      }
    }
    if (audioRecord != null) {
      audioRecord.release();
    }
  }

  /**
   *
   * Stops the read thread and waits until it has finished.
   *
   */
  private void stopReadThread(){
    if (readThread.isAlive()) {
      // Clearing the flag lets the loop exit after its current read. The join is retried until it
      // is not interrupted.
      readThread.running = false;
      boolean retry = true;
      while (retry) {
        try {
          readThread.join();
          retry = false;
          Log.w("PauseTest", "Thread readBuffer is stopped!");
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    }
  }

  /**
   *
   * Starts recording.
   * May be called only in PREPARED state.
   *
   */
  @Override
  public final void start4() {
    if (state == RecorderState.PREPARED) {
      // dataSize counts only audio bytes written after the header.
      dataSize = 0;
      readThread = new ReadThread();
      readThread.running = true;
      // The handler is bound to the calling thread's Looper, so file writes run on that thread
      // while reads run on ReadThread. The concurrent queue passes chunks between the two threads.
      handler = new Handler();
      handler.removeCallbacks(writeRunnable);
      audioRecord.startRecording();
      readThread.start();
      handler.postDelayed(writeRunnable, 0); // Start checking for new data in the buffer
      state = RecorderState.RECORDING;
    } else {
      Log.e("logg", "start() called on illegal state");
      state = RecorderState.ERROR;
    }
  }

  /**
   *
   * Pauses recording and updates the size fields of the file header.
   * May be called only in RECORDING state.
   *
   */
  @Override
  public final void pause2() {
    if (state == RecorderState.RECORDING) {
      Log.w("PauseTest", "Start pause");
    stopReadThread();
      audioRecord.stop();
      audioRecord.release();
      Log.w("PauseTest", "AudioRecords is stopped");
      try {

        // Offset 4 is the RIFF size field. Its value counts everything after the first 8 bytes,
        // that is 36 header bytes plus the data.
        outputFile.seek(4); // Write size to RIFF header
        outputFile.writeInt(Integer.reverseBytes(36 + dataSize));

        // Offset 40 is 12 bytes of RIFF header, 8 bytes of fmt chunk header, 16 bytes of fmt body
        // and the 4 byte "data" tag.
        outputFile.seek(40); // Write size to Subchunk2Size field
        outputFile.writeInt(Integer.reverseBytes(dataSize));
        // Chunks still queued are written after pausing, so they must go on at the end of the data.
        outputFile.seek(44L + dataSize);
        state = RecorderState.PAUSED;

        Log.w("PauseTest", "Head update");
      } catch (IOException e) {
        Log.e("logg", "I/O exception occured while closing output file");
        state = RecorderState.ERROR;
      }

    } else {
      Log.e("logg", "pause() called on illegal state");
      state = RecorderState.ERROR;
    }
  }

  /**
   *
   * Stops recording; the output file is completed and closed by the write loop.
   * In PAUSED state the service is notified about the recorded file.
   *
   */

  @Override
  public final void stop4() {
    if (state == RecorderState.RECORDING) {

      stopReadThread();
      // Setting STOPPED makes the write loop drain the queue, finalize the header and close the
      // file.
      audioRecord.stop();

      state = RecorderState.STOPPED;
    } else if (state == RecorderState.PAUSED) {

      // In PAUSED state the read thread has ended, so the write loop is started again to write
      // any chunks still queued, close the file and report it.
      state = RecorderState.STOPPED;
      handler.removeCallbacks(writeRunnable);
      handler.post(writeRunnable);
    }else {
      Log.e("logg", "stop() called on illegal state");
      state = RecorderState.ERROR;
    }
  }

  /**
   *
   * Resumes a paused recording, appending to the end of the output file.
   * May be called only in PAUSED state.
   *
   */
  @Override
  public final void resume2() {
    if (state == RecorderState.PAUSED) {

      Log.w("PauseTest", "Resume is start");
      // pause2 released the previous AudioRecord, so a new one is built from the saved
      // configuration.
      audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize * 100);
      if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
        Log.e("logg", "AudioRecord initialization failed");
        state = RecorderState.ERROR;
        return;
      }
      readThread = new ReadThread();
      readThread.running = true;
      try {
        // Data starts after the 44 byte header
        outputFile.seek(44L + dataSize);
      } catch (IOException e) {
        e.printStackTrace();
        state = RecorderState.ERROR;
        return;
      }
      audioRecord.startRecording();
      Log.w("PauseTest", "AudioRecord start");
      readThread.start();
      Log.w("PauseTest", "readBufferThread start");
      handler.postDelayed(writeRunnable,0);
      Log.w("PauseTest", "WriteBuffer start");

      state = RecorderState.RECORDING;
    } else {
      Log.e("logg", "resume() called on illegal state");
      state = RecorderState.ERROR;
    }

  }

   private Runnable writeRunnable = new Runnable() {
    public void run() {

      Log.w("PauseTest", "Write buffer is RUNNING");
      if (!bufferQueue.isEmpty()) {
        Log.w("AudioRecorderPCM", "Before Poll " + bufferQueue.size());
        pollStartTime = SystemClock.uptimeMillis();
        currentChunk = bufferQueue.poll();

        pollTotalTime += SystemClock.uptimeMillis() - pollStartTime;
        pollCount++;
        Log.w("AverageTime", "Average GET!!!: " + pollTotalTime + " " + pollCount);
        Log.w("AudioRecorderPCM", "Size(-1) " + bufferQueue.size());
        try {
          outputFile.write(currentChunk);
          addToDataSize(currentChunk.length);
          if (bitsPerSample == 16) {
            for (int i = 0; i < currentChunk.length / 2; i++) {
              // Little-endian 16 bit sample
              short curSample = 0;
              // The high byte keeps its sign and the low byte is masked to stop sign extension.
              // For example, bytes 0x34, 0x12 give 0x1234 = 4660. Only positive samples can raise
              // the peak.
              curSample |= currentChunk[i * 2 + 1] << 8;
              curSample |= currentChunk[i * 2] & 0xff;
              if (curSample > maxAmplitude) {
                maxAmplitude = curSample;
              }
            }
          } else {
            for (int i = 0; i < currentChunk.length; i++) {
              if (currentChunk[i] > maxAmplitude) {
                maxAmplitude = currentChunk[i];
              }
            }
          }
        } catch (IOException e) {
          Log.e("logg", "Error occured in updateListener, recording is aborted");
          stop4();
        }
      }


      // Check is it time to stop
      if ((isStopped() || isPaused()) && (!isStopped() || bufferQueue.isEmpty()) && (!isPaused()||bufferQueue.isEmpty())) {
        // Write file header with correct values
        try {
          outputFile.seek(4); // Write size to RIFF header
          outputFile.writeInt(Integer.reverseBytes(36 + dataSize));

          outputFile.seek(40); // Write size to Subchunk2Size field
          outputFile.writeInt(Integer.reverseBytes(dataSize));

          // Close file
          if (isStopped()) {
            outputFile.close();
            service.sendUpdate(outputPath);
          }
          // Returning without reposting ends the write loop. On pause the file stays open for
          // resume2, and on stop it is closed and the service is told the path.
          return;
        } catch (IOException e) {
          Log.e("logg", "I/O exception occured while closing output file");
          state = RecorderState.ERROR;
        }
      }
      // The loop reposts at once while chunks remain and otherwise polls every 50 ms.
      handler.postDelayed(this, bufferQueue.isEmpty() ? 50:0);
    }

  };

  private final class ReadThread extends Thread {

    volatile boolean running = false;

    @Override
    public final void run() {
      // Audio priority lowers the risk that reads fall behind the recorder.
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
      while (running){
        Log.w("PauseTest", "Read BUFFer is RUNNNING");

        int temp = audioRecord.read(readBuffer, 0, readBuffer.length);
        Log.w("AudioRecorderPCM", "" + temp);
        if (temp <= 0) {
          continue;
        }
        Log.w("AudioRecorderPCM", "Before Add " + bufferQueue.size());
        addStartTime = SystemClock.uptimeMillis();
        // readBuffer is reused by every read, so each queued chunk must be its own copy.
        boolean addedItem = bufferQueue.offer(Arrays.copyOf(readBuffer, temp));
        addTotalTime += SystemClock.uptimeMillis() - addStartTime;
        addCount++;
        Log.w("AverageTime", "Average ADD: " + addTotalTime + " " + addCount);
        if (!addedItem) {
          Log.w("AddedItem", "Element not added!!!!!");
        }
        Log.w("AudioRecorderPCM", "Size(+1) " + bufferQueue.size());
      }
    }
  }

  /**
   *
   * Adds the size of a written chunk to the recorded data size.
   *
   */
  private void addToDataSize(int newChunkSize) {
    this.dataSize += newChunkSize;
  }

}
