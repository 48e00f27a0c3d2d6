/*
 * Lets the user cut a WAV or MP3 file between a start and an end in seconds and save the piece as
 * a new sound. onCreate reads the length first, which also checks the format, and only then wires
 * Play and Save. Save writes through cut(), which parses the file again with Wav or walks it frame
 * by frame with Mp3Frame. It then inserts a media store row and returns that row's Uri as the
 * result. duration() and cut() are static and only read the file they are given.
 */
package com.melnotro.audiocutter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.kaiboyule.c11120001.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * The cutter's editor, opened by Ringtones with ACTION_EDIT and the sound's file path as data.
 * The user picks a start and an end (seconds) and a kind; Save writes that part of the sound
 * (WAV: the PCM samples, MP3: the whole frames) as a new ringtone, notification, alarm or music
 * file, adds it to the media store tagged with R.string.artist_name, and returns its Uri.
 */
public class EasycutterEditActivity extends Activity {
	/**
	 * The spinner position indexes both parallel arrays, choosing the folder and the one flag set
	 * to true.
	 */
	private static final String[] FOLDERS = { Environment.DIRECTORY_RINGTONES,
			Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_MUSIC };
	private static final String[] FLAGS = { MediaStore.Audio.Media.IS_RINGTONE,
			MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC };

	private File source;
	private String extension;
	private double duration;
	private EditText startText, endText;
	private Spinner kind;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cutter_edit_activity);
		source = new File(getIntent().getData().getPath());
		String name = source.getName();
		// The extension is everything after the last dot, lowercased. A name without a dot yields
		// the whole name, which duration() then rejects.
		extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		startText = (EditText) findViewById(R.id.cutter_edit_start);
		endText = (EditText) findViewById(R.id.cutter_edit_end);
		kind = (Spinner) findViewById(R.id.cutter_edit_kind);
		((TextView) findViewById(R.id.cutter_edit_title)).setText(name);
		try {
			// Reading the length also validates the file. On failure the method returns before the
			// buttons get listeners, so the screen only shows the error.
			duration = duration(source, extension);
		} catch (IOException e) {
			showError(e.getMessage());
			return;
		}
		((TextView) findViewById(R.id.cutter_edit_length)).setText(seconds(duration) + " s");
		startText.setText(seconds(0));
		endText.setText(seconds(duration));
		findViewById(R.id.cutter_edit_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		findViewById(R.id.cutter_edit_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private static String seconds(double s) {
		return String.format(Locale.US, "%.2f", s);
	}

	private void showError(String message) {
		new AlertDialog.Builder(this).setTitle(R.string.alert_title_failure).setMessage(message)
				.setPositiveButton(R.string.alert_ok_button, null).show();
	}

	/** Plays the sound from the chosen start. */
	private void play() {
		try {
			if (player != null) {
				// Only one player exists at a time: the old one is released before a new one is
				// built.
				player.release();
			}
			player = new MediaPlayer();
			player.setDataSource(source.getAbsolutePath());
			player.prepare();
			// The field is in seconds and seekTo takes milliseconds, so 2.50 becomes 2500. A field
			// that does not parse throws NumberFormatException, which is caught below as a
			// RuntimeException.
			player.seekTo((int) (Double.parseDouble(startText.getText().toString()) * 1000));
			player.start();
		} catch (IOException | RuntimeException e) {
			showError(getString(R.string.cutter_edit_cannot_play));
		}
	}

	private void save() {
		double start, end;
		try {
			start = Double.parseDouble(startText.getText().toString());
			// The end is clamped to the file's length. An unparsable field sets both values to 0,
			// which the range check rejects.
			end = Math.min(duration, Double.parseDouble(endText.getText().toString()));
		} catch (NumberFormatException e) {
			start = end = 0;
		}
		if (start < 0 || end <= start) {
			showError(getString(R.string.cutter_edit_bad_range));
			return;
		}
		int type = kind.getSelectedItemPosition();
		String base = source.getName().substring(0, source.getName().lastIndexOf('.'));
		// The title is the file name without its extension plus the cut suffix. It names the media
		// row and, before API 29, the file.
		String title = base + " " + getString(R.string.cutter_edit_suffix);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, title + "." + extension);
		values.put(MediaStore.MediaColumns.MIME_TYPE, extension.equals("wav") ? "audio/x-wav" : "audio/mpeg");
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.artist_name));
		values.put(MediaStore.Audio.Media.DURATION, (long) ((end - start) * 1000));
		// Exactly one of the four flags is true: the one for the chosen kind.
		for (int i = 0; i < FLAGS.length; i++) {
			values.put(FLAGS[i], i == type);
		}
		Uri uri = null;
		try {
			if (Build.VERSION.SDK_INT >= 29) {
				// The media store names the file in the folder; the cut is written to that path.
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, FOLDERS[type] + "/");
				// On API 29 and later the row is inserted first. Its DATA column is then read back
				// to learn the path the store assigned, and the cut is written there.
				uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				File target;
				try (Cursor row = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
					row.moveToFirst();
					target = new File(row.getString(0));
				}
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(target)) {
					cut(source, extension, start, end, out);
				}
			} else {
				File folder = Environment.getExternalStoragePublicDirectory(FOLDERS[type]);
				folder.mkdirs();
				File target = new File(folder, title + "." + extension);
				try (OutputStream out = new FileOutputStream(target)) {
					cut(source, extension, start, end, out);
				}
				// Before API 29 the file is written first and its path goes into DATA, so the row
				// is inserted only once the file exists.
				values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
				uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(target.getAbsolutePath()), values);
			}
		} catch (IOException | RuntimeException e) {
			// A row inserted before the failure is deleted, so the store keeps no entry for a
			// missing or partial cut.
			if (uri != null) {
				getContentResolver().delete(uri, null, null);
			}
			showError(getString(R.string.cutter_edit_cannot_save) + " " + e.getMessage());
			return;
		}
		Toast.makeText(this, getString(R.string.cutter_edit_saved, title), Toast.LENGTH_SHORT).show();
		// The new row's Uri goes back to the caller with RESULT_OK.
		setResult(RESULT_OK, new Intent().setData(uri));
		finish();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

	/** Length of a WAV or MP3 file in seconds. */
	static double duration(File file, String extension) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (extension.equals("wav")) {
				Wav wav = new Wav(in);
				// The length is data bytes divided by bytes per second. For example, 1,764,000
				// bytes at a byteRate of 176400 (44.1 kHz, stereo, 16-bit) gives 10.0 s.
				return (double) wav.dataSize / wav.byteRate;
			}
			if (extension.equals("mp3")) {
				// The MP3 length is the sum of all frame durations, read header by header from the
				// first frame until read() returns null.
				double total = 0;
				long at = Mp3Frame.firstFrame(in);
				Mp3Frame frame;
				while ((frame = Mp3Frame.read(in, at)) != null) {
					total += frame.seconds;
					at += frame.length;
				}
				return total;
			}
		}
		throw new IOException("Only WAV and MP3 sounds can be cut");
	}

	/** Writes the part of the sound between start and end seconds. */
	static void cut(File file, String extension, double start, double end, OutputStream out) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			if (extension.equals("wav")) {
				Wav wav = new Wav(in);
				// Seconds become a sample index and then a byte offset in whole blocks, so the cut
				// starts on a sample boundary. For example, 1.5 s at 44100 Hz with blockAlign 4
				// gives 66150 × 4 = 264600. Both ends are capped at the data size.
				long from = Math.min(wav.dataSize, (long) (start * wav.sampleRate) * wav.blockAlign);
				long to = Math.min(wav.dataSize, (long) (end * wav.sampleRate) * wav.blockAlign);
				int size = (int) (to - from);
				byte[] header = new byte[44];
				put(header, 0, "RIFF");
				// The RIFF size counts the 36 header bytes after this field plus the data.
				putInt(header, 4, 36 + size);
				put(header, 8, "WAVEfmt ");
				// 16 is the size of a plain PCM fmt chunk.
				putInt(header, 16, 16);
				header[20] = 1; // PCM
				header[22] = (byte) wav.channels;
				putInt(header, 24, wav.sampleRate);
				putInt(header, 28, wav.byteRate);
				header[32] = (byte) wav.blockAlign;
				header[34] = (byte) wav.bitsPerSample;
				put(header, 36, "data");
				putInt(header, 40, size);
				out.write(header);
				// The samples are copied unchanged from the source's data chunk.
				copy(in, wav.dataOffset + from, size, out);
			} else if (extension.equals("mp3")) {
				double time = 0;
				long at = Mp3Frame.firstFrame(in);
				Mp3Frame frame;
				// A frame is copied when its start time is at or after start and before end. The
				// cut therefore snaps to frame boundaries and never splits a frame.
				while ((frame = Mp3Frame.read(in, at)) != null && time < end) {
					if (time >= start) {
						copy(in, at, frame.length, out);
					}
					// After this step, time is the start of the next frame.
					time += frame.seconds;
					at += frame.length;
				}
			} else {
				throw new IOException("Only WAV and MP3 sounds can be cut");
			}
		}
	}

	private static void copy(RandomAccessFile in, long offset, int length, OutputStream out) throws IOException {
		// The whole range is read into one buffer of that length and written in one call.
		byte[] buffer = new byte[length];
		in.seek(offset);
		in.readFully(buffer);
		out.write(buffer);
	}

	private static void put(byte[] b, int at, String text) {
		for (int i = 0; i < text.length(); i++) {
			b[at + i] = (byte) text.charAt(i);
		}
	}

	private static void putInt(byte[] b, int at, int value) {
		for (int i = 0; i < 4; i++) {
			// Bytes are written low byte first (little-endian), so 44100 (0x0000AC44) is written
			// as 44 AC 00 00.
			b[at + i] = (byte) (value >> (8 * i));
		}
	}

	/** The format and data chunk of a PCM WAV file. */
	static final class Wav {
		int channels, sampleRate, byteRate, blockAlign, bitsPerSample;
		long dataOffset, dataSize;

		Wav(RandomAccessFile in) throws IOException {
			byte[] id = new byte[4];
			in.seek(0);
			in.readFully(id);
			// Chunks begin at offset 12, after the RIFF id, its size and the four-byte form type.
			in.seek(12);
			if (!new String(id, "US-ASCII").equals("RIFF")) {
				throw new IOException("Not a WAV file");
			}
			while (in.getFilePointer() + 8 <= in.length()) {
				in.readFully(id);
				// WAV numbers are little-endian but RandomAccessFile reads big-endian, hence
				// reverseBytes. The mask keeps sizes above 2 GiB positive.
				long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
				String chunk = new String(id, "US-ASCII");
				if (chunk.equals("fmt ")) {
					long next = in.getFilePointer() + size;
					// Skips the audio format code; the remaining fmt fields are read in file
					// order.
					in.skipBytes(2);
					channels = Short.reverseBytes(in.readShort());
					sampleRate = Integer.reverseBytes(in.readInt());
					byteRate = Integer.reverseBytes(in.readInt());
					blockAlign = Short.reverseBytes(in.readShort());
					bitsPerSample = Short.reverseBytes(in.readShort());
					// Jumps to the chunk's end using its declared size rather than the fields
					// read, plus one pad byte when the size is odd.
					in.seek(next + (size & 1));
				} else if (chunk.equals("data")) {
					dataOffset = in.getFilePointer();
					// The data size is capped at what the file actually holds.
					dataSize = Math.min(size, in.length() - dataOffset);
					break;
				} else {
					in.seek(in.getFilePointer() + size + (size & 1));
				}
			}
			// dataOffset stays 0 when no data chunk was found. byteRate and blockAlign scale every
			// offset and length, so none of them may be missing.
			if (byteRate <= 0 || blockAlign <= 0 || dataOffset == 0) {
				throw new IOException("Not a PCM WAV file");
			}
		}
	}

	/** One MPEG audio layer III frame header. */
	static final class Mp3Frame {
		private static final int[][] BITRATES = { // kbit/s by index: MPEG-1, MPEG-2/2.5
				{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
				{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
		private static final int[] RATES = { 44100, 48000, 32000 };

		int length;
		double seconds;

		/** Offset of the first frame, after an ID3v2 tag if there is one. */
		static long firstFrame(RandomAccessFile in) throws IOException {
			byte[] tag = new byte[10];
			in.seek(0);
			if (in.length() >= 10) {
				in.readFully(tag);
				if (tag[0] == 'I' && tag[1] == 'D' && tag[2] == '3') {
					// The tag size is syncsafe (seven bits per byte) and excludes the 10-byte
					// header. Bytes 0, 0, 2, 1 give 2 × 128 + 1 = 257, so frames start at 267.
					return 10 + ((tag[6] & 0x7f) << 21 | (tag[7] & 0x7f) << 14 | (tag[8] & 0x7f) << 7 | (tag[9] & 0x7f));
				}
			}
			return 0;
		}

		/** The frame starting at offset, or null at the end or at anything but a frame. */
		static Mp3Frame read(RandomAccessFile in, long offset) throws IOException {
			if (offset + 4 > in.length()) {
				return null;
			}
			in.seek(offset);
			int h = in.readInt();
			// The top 11 bits must all be set, and bits 17–18 must equal 1, the layer III code.
			if ((h >>> 21) != 0x7ff || ((h >> 17) & 3) != 1) { // frame sync, layer III
				return null;
			}
			int version = (h >> 19) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
			// Bitrate index 15 and index 0 both yield 0 and are rejected below. MPEG-1 uses the
			// first row; MPEG-2 and 2.5 use the second.
			int bitrate = ((h >> 12) & 15) == 15 ? 0 : BITRATES[version == 3 ? 0 : 1][(h >> 12) & 15] * 1000;
			int rateIndex = (h >> 10) & 3;
			if (version == 1 || bitrate == 0 || rateIndex == 3) {
				return null;
			}
			// MPEG-2 halves and MPEG-2.5 quarters the MPEG-1 rate, so index 0 gives 44100, 22050
			// or 11025 Hz.
			int rate = RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int samples = version == 3 ? 1152 : 576;
			Mp3Frame frame = new Mp3Frame();
			// Length is samples / 8 × bitrate / rate plus the padding bit. MPEG-1 at 128 kbit/s
			// and 44100 Hz gives 144 × 128000 / 44100 = 417 by integer division, or 418 padded,
			// and lasts 1152 / 44100 ≈ 0.026 s.
			frame.length = samples / 8 * bitrate / rate + ((h >> 9) & 1);
			frame.seconds = (double) samples / rate;
			// A frame of 4 bytes or less, or one running past the end of the file, ends the walk.
			return frame.length > 4 && offset + frame.length <= in.length() ? frame : null;
		}
	}
}
