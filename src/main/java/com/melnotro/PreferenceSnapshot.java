/*
 * Copies selected SharedPreferences values into a Parcel and writes them back into preferences
 * when the Parcel is read. writeToParcel walks the entries table and, for each key present in
 * prefs, writes a record of MAGIC, key, type code and value; restore reads such records and puts
 * them through one editor. The prefs and context are static, set by the public constructor, so one
 * must be constructed before writing or unparceling, and restoring goes into whichever preferences
 * were set last. Type codes are 1 boolean, 2 float, 3 int, 4 long and 5 string.
 */
package com.melnotro;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Parcel;
import android.os.Parcelable;

import com.kaiboyule.c11120001.R;

public final class PreferenceSnapshot implements Parcelable {
	/**
	 * One table row: resId names the string resource holding the key, valueType is the type code,
	 * and the defaults are the fallbacks handed to the typed getters.
	 */
	public final static class PreferenceEntry {
		int		resId;
		int		valueType;

		double	defaultNumber;
		String	defaultText;

		/**
		 * A boolean entry whose default is true, through defaultNumber 1.
		 */
		public PreferenceEntry(int resId) {
			this(resId, 1);
			defaultNumber = 1;
		}


		/**
		 * Defaults are 0 for numbers and the empty string for text.
		 */
		public PreferenceEntry(int resId, int valueType) {
			this.resId = resId;
			this.valueType = valueType;
			defaultNumber = 0;
			defaultText = "";
		}
	}

	/**
	 * Row order is the order records are written; adding a preference needs a string resource and
	 * the matching type code, and a code outside 1 to 5 writes a header with no value, which
	 * restore also reads without a value.
	 */
	public static final PreferenceEntry[]	entries								= {
			new PreferenceEntry(R.string.pref_main_last_executed_version_number, 3), // int
			new PreferenceEntry(R.string.pref_main_last_confirmed_main_activity_splash, 3), // int
			new PreferenceEntry(R.string.pref_main_bg_color1, 3), // int
			new PreferenceEntry(R.string.pref_main_bg_color2, 3), // int
			new PreferenceEntry(R.string.pref_main_compatible_app_list, 5), // string
			new PreferenceEntry(R.string.pref_main_close_launcher_after_applet_start, 1), // bool
			// ------------------------------------------------------------
			// Chrono
			new PreferenceEntry(R.string.pref_chrono_keep_screen_on, 1), // bool
			new PreferenceEntry(R.string.pref_chrono_use_volume_buttons_key), // bool, default true
			// -------------------------------------------------------------
			// Compass
			new PreferenceEntry(R.string.pref_compass_keep_screen_on, 1), // bool
			// -------------------------------------------------------------
			// Flashlight/LED
			new PreferenceEntry(R.string.pref_flashlight_color1, 3), // int
			new PreferenceEntry(R.string.pref_flashlight_color2, 3), // int
			new PreferenceEntry(R.string.pref_flashlight_flash_type, 3), // int
			new PreferenceEntry(R.string.pref_flashlight_last_confirmed_splash_dialog, 3), // int
			new PreferenceEntry(R.string.pref_flashlight_bg_color, 5), // string
			new PreferenceEntry(R.string.pref_flashlight_use_screen_light, 1), // bool
			new PreferenceEntry(R.string.pref_flashlight_enable_camera_flash, 1), // bool
			new PreferenceEntry(R.string.pref_flashlight_flash_use_start_preview, 1), // bool
			new PreferenceEntry(R.string.pref_flashlight_set_max_bright, 1), // bool
			new PreferenceEntry(R.string.pref_flashlight_use_volume_buttons_key), // bool, default true
			// -------------------------------------------------------------
			// Digital-spirit-level/level
			new PreferenceEntry(R.string.pref_level_last_confirmed_splash_dialog, 3), // int
			new PreferenceEntry(R.string.pref_level_keep_screen_on, 1), // bool
			new PreferenceEntry(R.string.pref_level_calibration_x, 2), // float
			new PreferenceEntry(R.string.pref_level_calibration_y, 2), // float
			// -------------------------------------------------------------
			// Magnifying glass
			new PreferenceEntry(R.string.pref_magglass_keep_screen_on, 1), // bool
			new PreferenceEntry(R.string.pref_magglass_last_zoom_value, 3), // int
			new PreferenceEntry(R.string.pref_magglass_rotation, 5), // string
			// -------------------------------------------------------------
			// Mirror
			new PreferenceEntry(R.string.mirror_keep_screen_on, 1), // bool
			// -------------------------------------------------------------
			// Ruler-and-measuring-tape/meter
			new PreferenceEntry(R.string.pref_ruler_type, 3), // int
			new PreferenceEntry(R.string.pref_ruler_calibration, 2), // float
			new PreferenceEntry(R.string.pref_ruler_calibration_diagonal, 2), // float
			new PreferenceEntry(R.string.pref_ruler_last_confirmed_splash_dialog, 3), // int
			new PreferenceEntry(R.string.pref_ruler_keep_screen_on, 1), // bool
			// -------------------------------------------------------------
			// Timer/kitchen timer
			new PreferenceEntry(R.string.pref_timer_last_used_time, 5), // string
			new PreferenceEntry(R.string.pref_timer_start_with_last_value, 1), // bool
			new PreferenceEntry(R.string.pref_timer_keep_screen_on, 1), // bool
			new PreferenceEntry(R.string.pref_timer_max_alarm_volume, 1), // bool
			new PreferenceEntry(R.string.pref_timer_alarm_use_speaker, 1), // bool
			new PreferenceEntry(R.string.pref_speaker_saved_volume, 3), // int
			new PreferenceEntry(R.string.pref_speaker_saved_is_on, 1), // bool
			new PreferenceEntry(R.string.pref_timer_enable_vibration, 1), // bool
			new PreferenceEntry(R.string.pref_timer_alarm_duration, 5), // String
			// -------------------------------------------------------------
			// Unit/calculator
			new PreferenceEntry(R.string.pref_calculator_btn_vibration_feedback, 1), // bool
			new PreferenceEntry(R.string.pref_calc_scientific_layout, 1), // bool
			new PreferenceEntry(R.string.pref_calc_last_confirmed_splash_dialog, 3), // int
			new PreferenceEntry(R.string.pref_calculator_keep_screen_on, 1), // bool
			new PreferenceEntry(R.string.pref_calculator_result_precision, 5), // string
			new PreferenceEntry(R.string.pref_mirror_keep_screen_on, 1), // bool
			// -------------------------------------------------------------
			// Unit converter
			new PreferenceEntry(R.string.pref_unitconverter_openvkeyboard, 1), // bool
	};


	/**
	 * Unparceling goes through the private constructor, so creating an instance writes the
	 * parcel's records into the static prefs.
	 */
	public static final Parcelable.Creator<PreferenceSnapshot>	CREATOR = new Parcelable.Creator<PreferenceSnapshot>() {
																									@Override
																									public final PreferenceSnapshot createFromParcel(Parcel in) {
																										return new PreferenceSnapshot(in);
																									}


																									@Override
																									public final PreferenceSnapshot[] newArray(int size) {
																										return new PreferenceSnapshot[size];
																									}
																								};

	/**
	 * Starts every record; restore checks it to detect misaligned data.
	 */
	private final static int							MAGIC									= 123456789;
	/**
	 * Shared by all instances, so the last public constructor call decides which preferences are
	 * read and written.
	 */
	protected static SharedPreferences	prefs;
	protected static Context						context;


	private PreferenceSnapshot(Parcel source) {
		restore(source);
	}


	public PreferenceSnapshot(SharedPreferences prefs, Context context) {
		PreferenceSnapshot.prefs = prefs;
		PreferenceSnapshot.context = context;
	}


	/**
	 * Loops while more than 4 bytes remain, enough for another int. On a wrong marker it logs,
	 * commits the edits so far and reads the next int, resynchronizing 4 bytes at a time; an
	 * unknown type code reads no value.
	 */
	private static void restore(Parcel source) {
		Editor editor = prefs.edit();
		while (source.dataAvail() > 4) {
			int magic = source.readInt();
			if (magic != MAGIC) {
				KafuiLog.logError(">>>", "Wrong magic number");
				editor.commit();
				continue;
			}

			String key = source.readString();
			int type = source.readInt();
			prefs.contains(key);
			switch (type) {
				case 1:
					// Nonzero means true, matching the 1 or 0 written by writeToParcel.
					editor.putBoolean(key, source.readInt() != 0);
					break;
				case 2:
					editor.putFloat(key, source.readFloat());
					break;
				case 3:
					editor.putInt(key, source.readInt());
					break;
				case 4:
					editor.putLong(key, source.readLong());
					break;
				case 5:
					editor.putString(key, source.readString());
					break;
			}
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}


	@Override
	public final int describeContents() {
		// No file descriptors are written, so no special contents are flagged.
		return 0;
	}


	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// flags are ignored; the key is resolved from its resource through the static context for
		// each row, and absent keys write nothing. An int row holding 5 writes MAGIC, the key, 3
		// and 5.
		for (int i = 0; i < entries.length; i++) {
			PreferenceEntry entry = entries[i];
			// Start block
			String key = context.getString(entry.resId);
			if (prefs.contains(key)) {
				dest.writeInt(MAGIC);
				dest.writeString(key);
				dest.writeInt(entry.valueType);
				switch (entry.valueType) {
					case 1:
						// Written as 1 or 0; the default is true when defaultNumber is nonzero.
						dest.writeInt(prefs.getBoolean(key, entry.defaultNumber != 0 ? true : false) ? 1 : 0);
						break;
					case 2:
						dest.writeFloat(prefs.getFloat(key, (float) entry.defaultNumber));
						break;
					case 3:
						dest.writeInt(prefs.getInt(key, (int) entry.defaultNumber));
						break;
					case 4:
						dest.writeLong(prefs.getLong(key, (long) entry.defaultNumber));
						break;
					case 5:
						dest.writeString(prefs.getString(key, entry.defaultText));
						break;
				}
			}
		}
	}
}
