/*
 * Opens the version-1 addStation database and creates a stations table in which each name and each
 * link must be unique and non-null. The stored context is used for the save toasts.
 */
package com.melnotro.radio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StationDbHelper extends SQLiteOpenHelper
{
  Context context;
  
  public StationDbHelper(Context paramContext)
  {
    super(paramContext, "addStation", null, 1);
    this.context = paramContext;
  }
  
  public final void onCreate(SQLiteDatabase paramSQLiteDatabase)
  {
    // The _id column is what lets CursorAdapter bind these rows.
    paramSQLiteDatabase.execSQL("CREATE TABLE stations(_id INTEGER PRIMARY KEY,name TEXT UNIQUE NOT NUll,link TEXT UNIQUE NOT NUll)");
  }
  
  public final void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2) {}
}
