package com.melnotro.timezones;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.text.MessageFormat;

/**
 * Copies cursor values into the text views of a city row.
 */
final class CursorViewHelper {

  private CursorViewHelper() {
  }

  static void setTextFromColumn(final View row, final Cursor cursor, final int viewId,
    final String column) {
    setText(row, viewId, cursor.getString(cursor.getColumnIndex(column)));
  }

  /**
   * The stored temperature in degrees Celsius, rounded; empty when the row has none.
   */
  static CharSequence formatTemperature(final Context context, final Cursor cursor,
    final boolean withUnit) {

    final int column = cursor.getColumnIndex("temperature");
    if (column < 0 || cursor.isNull(column)) {
      return "";
    }
    return MessageFormat.format(context.getString(withUnit
      ? R.string.temperature_format_unit : R.string.temperature_format), cursor.getDouble(column));
  }

  static void setText(final View row, final int viewId, final CharSequence text) {
    ((TextView)row.findViewById(viewId)).setText(text);
  }
}
