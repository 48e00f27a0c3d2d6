/*
 * Keeps the world clock's cities in one SQLite table, at version 1, and after every add or remove
 * broadcasts ACTION_WIDGET_DATA_CHANGED, limited to this package, so home-screen clocks can
 * redraw. queryCities returns all rows in _id order, which the activity shows as its list and the
 * widget reads for its first city.
 */
package com.melnotro.timezones;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cities of the world clock, with the columns CityClockAdapter binds. No weather source
 * exists, so a city's condition stays -1 and its weather values stay null.
 */
final class CityDatabase extends SQLiteOpenHelper {

  static final String ACTION_WIDGET_DATA_CHANGED = "com.melnotro.timezones.WIDGET_DATA_CHANGED";

  /**
   * The application context, so a helper kept by an activity does not hold that activity after it
   * ends.
   */
  private final Context context;

  CityDatabase(final Context context) {
    super(context, "world_clock.db", null, 1);
    this.context = context.getApplicationContext();
  }

  @Override
  public void onCreate(final SQLiteDatabase db) {
    db.execSQL("CREATE TABLE cities (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT NOT NULL,"
      + " area TEXT, timezone_id TEXT NOT NULL, condition_code INTEGER NOT NULL DEFAULT -1,"
      + " latitude REAL NOT NULL DEFAULT 0, longitude REAL NOT NULL DEFAULT 0,"
      + " temperature REAL, humidity REAL, wind_speed REAL, wind_direction TEXT)");
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
  }

  Cursor queryCities() {
    // AUTOINCREMENT ids grow with each insert and are never reused, so _id order is the order in
    // which cities were added.
    return getReadableDatabase().query("cities", null, null, null, null, null, "_id");
  }

  /**
   * A zone id such as "America/Argentina/Buenos_Aires" gives the city "Buenos Aires" in the area
   * "America".
   */
  void addCity(final String timeZoneId, final double latitude, final double longitude) {
    // With no slash, lastIndexOf gives -1, so the whole id becomes the city and the area is empty:
    // "UTC" gives city "UTC" and area "".
    final int slash = timeZoneId.lastIndexOf('/');
    final ContentValues values = new ContentValues();
    values.put("city", timeZoneId.substring(slash + 1).replace('_', ' '));
    // The area ends at the first slash, the city starts after the last: "Europe/Isle_of_Man" gives
    // area "Europe" and city "Isle of Man".
    values.put("area", (slash < 0) ? "" : timeZoneId.substring(0, timeZoneId.indexOf('/')));
    values.put("timezone_id", timeZoneId);
    values.put("latitude", latitude);
    values.put("longitude", longitude);
    getWritableDatabase().insert("cities", null, values);
    notifyWidgets();
  }

  void removeCity(final long id) {
    getWritableDatabase().delete("cities", "_id = ?", new String[] { String.valueOf(id) });
    notifyWidgets();
  }

  private void notifyWidgets() {
    context.sendBroadcast(new Intent(ACTION_WIDGET_DATA_CHANGED).setPackage(context.getPackageName()));
  }
}
