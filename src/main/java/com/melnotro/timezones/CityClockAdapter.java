/*
 * Binds one city row of a list from a database cursor. It fills in the city and area names, date,
 * day and time-difference text, and a digital clock set to the row's time zone. It also shows the
 * temperature, a weather icon, a progress spinner and text chosen from an integer condition code,
 * plus humidity and wind. bindView reads every value by column name, so the cursor must carry
 * timezone_id, condition_code, latitude, longitude, humidity, wind_speed and wind_direction
 * besides the city and area columns. getView lets the base class create or recycle the row, then
 * hands that row's clock the shared pause source.
 */
package com.melnotro.timezones;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.melnotro.timezones.widget.ClockPauseSource;
import com.melnotro.timezones.widget.DigitalClock;
import com.kaiboyule.c11120001.R;

import java.text.DateFormat;
import java.text.MessageFormat;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;

final class CityClockAdapter extends ResourceCursorAdapter {

  /**
   * Used for the humidity label, the wind patterns and the wind-unit preference; the date format
   * and temperature use bindView's own context argument instead.
   */
  private final Context context;

  /**
   * One source shared by the clock of every row; it is attached in getView, not bindView.
   */
  private final ClockPauseSource pauseSource;

  public CityClockAdapter(final Context context, final ClockPauseSource pauseSource) {

    // No cursor at first: the list stays empty until a cursor is handed to the base adapter, which
    // then inflates item_world_clock for each new row.
    super(context, R.layout.item_world_clock, null);

    this.context = context;
    this.pauseSource = pauseSource;
  }

  @Override
  public final void bindView(final View view, final Context context, final Cursor cursor) {

    CursorViewHelper.setTextFromColumn(view, cursor, R.id.city_text, "city");
    CursorViewHelper.setTextFromColumn(view, cursor, R.id.area_text, "area");

    // Joda's forID throws IllegalArgumentException for an ID it does not know, and treats a null
    // ID as the default zone.
    final DateTimeZone timeZone = DateTimeZone.forID(cursor.getString(cursor.getColumnIndex("timezone_id")));

    // Follows the user's locale and system date settings; used only for the day text below.
    final DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

    final TextView dateText = (TextView)view.findViewById(R.id.date_text);
    dateText.setText(TimeZoneFormatter.formatDateText(timeZone));

    final TextView timeDiffText = (TextView)view.findViewById(R.id.time_diff_text);
    // Day text for the current instant and the time difference share one line, as "<day>  |
    // <difference>".
    timeDiffText.setText(TimeZoneFormatter.formatDayText(dateFormat, timeZone, DateTimeUtils.currentTimeMillis())
      + "  |  " + TimeZoneFormatter.formatTimeDifference(timeZone));

    final DigitalClock clock = (DigitalClock)view.findViewById(R.id.time_clock);
    // Set on every bind because a recycled row's clock may still show the previous city's zone.
    clock.setTimeZone(timeZone);

    final TextView temperatureText = (TextView)view.findViewById(R.id.temp_text);
    temperatureText.setText(CursorViewHelper.formatTemperature(context, cursor, true));

    final ImageView conditionImage = (ImageView)view.findViewById(R.id.condition_image);
    final ProgressBar conditionLoading = (ProgressBar)view.findViewById(R.id.condition_loading);

    // Read once and used three times, for the icon, the spinner and the text; 0 is the only value
    // that shows the spinner.
    final int conditionCode = cursor.getInt(cursor.getColumnIndex("condition_code"));
    final double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
    final double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));

    // Arguments go longitude first, matching getConditionIcon; for codes 10, 11, 13, 14 and 36 the
    // icon also depends on whether the sun is up at that spot right now.
    conditionImage.setImageResource(
      WeatherIconMapper.getConditionIcon(conditionCode, longitude, latitude));

    // Visibility is set in both branches so a recycled row that showed a spinner loses it.
    if (conditionCode == 0) {
      conditionLoading.setVisibility(View.VISIBLE);
    } else {
      conditionLoading.setVisibility(View.GONE);
    }

    final TextView conditionText = (TextView)view.findViewById(R.id.condition_text);

    // Codes 0, -1 and anything above 38 have no text, so a recycled row is cleared.
    if (conditionCode == 1) {
      conditionText.setText(R.string.partly_sunny);
    } else if (conditionCode == 2) {
      conditionText.setText(R.string.scattered_thunder);
    } else if (conditionCode == 3) {
      conditionText.setText(R.string.showers);
    } else if (conditionCode == 4) {
      conditionText.setText(R.string.scatterd_showers);
    } else if (conditionCode == 5) {
      conditionText.setText(R.string.rain_snow);
    } else if (conditionCode == 6) {
      conditionText.setText(R.string.overcast);
    } else if (conditionCode == 7) {
      conditionText.setText(R.string.light_snow);
    } else if (conditionCode == 8) {
      conditionText.setText(R.string.freezing_drizzle);
    } else if (conditionCode == 9) {
      conditionText.setText(R.string.chance_of_rain);
    } else if (conditionCode == 10) {
      conditionText.setText(R.string.sunny);
    } else if (conditionCode == 11) {
      conditionText.setText(R.string.clear);
    } else if (conditionCode == 12) {
      conditionText.setText(R.string.mostly_sunny);
    } else if (conditionCode == 13) {
      conditionText.setText(R.string.partly_cloudy);
    } else if (conditionCode == 14) {
      conditionText.setText(R.string.mostly_cloudy);
    } else if (conditionCode == 15) {
      conditionText.setText(R.string.chance_of_storm);
    } else if (conditionCode == 16) {
      conditionText.setText(R.string.rain);
    } else if (conditionCode == 17) {
      conditionText.setText(R.string.chance_of_snow);
    } else if (conditionCode == 18) {
      conditionText.setText(R.string.cloudy);
    } else if (conditionCode == 19) {
      conditionText.setText(R.string.mist);
    } else if (conditionCode == 20) {
      conditionText.setText(R.string.storm);
    } else if (conditionCode == 21) {
      conditionText.setText(R.string.thunderstorm);
    } else if (conditionCode == 22) {
      conditionText.setText(R.string.chance_of_tstorm);
    } else if (conditionCode == 23) {
      conditionText.setText(R.string.sleet);
    } else if (conditionCode == 24) {
      conditionText.setText(R.string.snow);
    } else if (conditionCode == 25) {
      conditionText.setText(R.string.icy);
    } else if (conditionCode == 26) {
      conditionText.setText(R.string.dust);
    } else if (conditionCode == 27) {
      conditionText.setText(R.string.fog);
    } else if (conditionCode == 28) {
      conditionText.setText(R.string.smoke);
    } else if (conditionCode == 29) {
      conditionText.setText(R.string.haze);
    } else if (conditionCode == 30) {
      conditionText.setText(R.string.flurries);
    } else if (conditionCode == 31) {
      conditionText.setText(R.string.light_rain);
    } else if (conditionCode == 32) {
      conditionText.setText(R.string.snow_showers);
    } else if (conditionCode == 33) {
      conditionText.setText(R.string.hail);
    } else if (conditionCode == 34) {
      conditionText.setText(R.string.drizzle);
    } else if (conditionCode == 35) {
      conditionText.setText(R.string.heavy_rain);
    } else if (conditionCode == 36) {
      conditionText.setText(R.string.hot);
    } else if (conditionCode == 37) {
      conditionText.setText(R.string.windy);
    } else if (conditionCode == 38) {
      conditionText.setText(R.string.hurricane);
    } else {
      conditionText.setText("");
    }

    // A null humidity leaves the empty string, which clears text left by a recycled row.
    final int humidityColumnIndex = cursor.getColumnIndex("humidity");

    String humidity = "";
    if (!cursor.isNull(humidityColumnIndex)) {
      final double humidityValue = cursor.getDouble(humidityColumnIndex);
      // The "#" pattern drops decimals with half-even rounding: 63.6 gives "<label>: 64%", where
      // the label is the localized humidity string.
      humidity = MessageFormat.format("{0}: {1, number,#}%",
        this.context.getString(R.string.humidity), humidityValue);
    }

    CursorViewHelper.setText(view, R.id.humidity_text, humidity);

    String wind = "";
    // Wind text needs only a speed; the direction may be null and only changes which pattern is
    // used.
    if (!cursor.isNull(cursor.getColumnIndex("wind_speed"))) {
      final double speedValue = cursor
        .getDouble(cursor.getColumnIndex("wind_speed"));
      final Context currentContext = this.context;
      // The unit comes from default shared preferences under the wind_speed_unit_key string,
      // falling back to the km/h unit's value when nothing is stored, and that unit formats the
      // raw cursor value.
      final String speed = WindSpeedUnit.fromValue(PreferenceManager.getDefaultSharedPreferences(
        currentContext).getString(currentContext.getString(R.string.wind_speed_unit_key),
          WindSpeedUnit.KiloMetersPerHour.value)).format(speedValue);

      final String direction = cursor.getString(cursor
        .getColumnIndex("wind_direction"));

      // Both patterns get the direction as argument 0 and the speed as argument 1, so the
      // no-direction pattern still receives a null argument 0.
      wind = MessageFormat.format((direction != null)
        ? this.context.getText(R.string.wind_format).toString()
        : this.context.getText(R.string.wind_format_no_direction).toString(),
          direction, speed);

    }

    // Empty when wind_speed is null, which clears a recycled row.
    CursorViewHelper.setText(view, R.id.wind_text, wind);
  }

  /**
   * Runs on every request, for new and recycled rows alike; super.getView has already called
   * bindView, so the clock's zone is set before the pause source is attached.
   */
  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {

    final View listRow = super.getView(position, convertView, parent);

    final DigitalClock clock = (DigitalClock)listRow.findViewById(R.id.time_clock);
    clock.setPauseSource(pauseSource);

    return listRow;
  }
}
