package com.melnotro.timezones;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.Date;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Texts of a city row that depend on its zone: the date there, its day relative to here and its
 * offset from the device's zone.
 */
final class TimeZoneFormatter {

  private TimeZoneFormatter() {
  }

  /**
   * The full date in the zone, for example "Wednesday, December 16, 2026".
   */
  static CharSequence formatDateText(final DateTimeZone timeZone) {
    return DateTimeFormat.fullDate().withZone(timeZone).print(DateTimeUtils.currentTimeMillis());
  }

  /**
   * "Today", "Tomorrow" or "Yesterday" as seen from the device's date; a zone two days away shows
   * its date in the given format.
   */
  static String formatDayText(final DateFormat dateFormat, final DateTimeZone timeZone,
    final long now) {

    final LocalDate here = new LocalDate(now, DateTimeZone.getDefault());
    final LocalDate there = new LocalDate(now, timeZone);

    if (Math.abs(Days.daysBetween(here, there).getDays()) <= 1) {
      return DateUtils.getRelativeTimeSpanString(
        there.toDateTimeAtStartOfDay().getMillis(),
        here.toDateTimeAtStartOfDay().getMillis(), DateUtils.DAY_IN_MILLIS).toString();
    }

    dateFormat.setTimeZone(timeZone.toTimeZone());
    return dateFormat.format(new Date(now));
  }

  /**
   * The zone's offset from the device's zone now, for example "+5:30 h", "-8 h" or "+0 h".
   */
  static String formatTimeDifference(final DateTimeZone timeZone) {

    final long now = DateTimeUtils.currentTimeMillis();
    final int minutes = (timeZone.getOffset(now) - DateTimeZone.getDefault().getOffset(now)) / 60000;
    final int hours = Math.abs(minutes) / 60;
    final int rest = Math.abs(minutes) % 60;

    return ((minutes < 0) ? "-" : "+") + hours
      + ((rest == 0) ? "" : String.format(":%02d", rest)) + " h";
  }
}
