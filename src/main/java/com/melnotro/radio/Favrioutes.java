/*
 * Shows the saved radio stations from the stations table in a list bound through StationsAdapter,
 * with a no-favourites label when the table is empty. The cursor and database opened in onCreate
 * stay open while the list uses them and are closed in onDestroy. Each launch also increments a
 * numRun counter in the activity's own preferences and logs it.
 */
package com.melnotro.radio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class Favrioutes extends Activity
{
  StationsAdapter adapter;
  StationDbHelper dbHelper;
  ListView listView;
  TextView noFavView;
  SharedPreferences prefs;
  private SQLiteDatabase favDb;
  private Cursor favCursor;

  @SuppressLint({"NewApi"})
  protected void onCreate(Bundle paramBundle){
      super.onCreate(paramBundle);
      getActionBar().hide();
      if (Build.VERSION.SDK_INT >= 21) {
          Window window = getWindow();
          window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
          window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
      }
      setContentView(R.layout.activity_radio_favourites);
      this.prefs = getPreferences(MODE_PRIVATE);
      // The counter reads as 0 when absent, so the first launch stores 1 and the second stores 2.
      int x = this.prefs.getInt("numRun", 0) + 1;
      this.prefs.edit().putInt("numRun", x).apply();
      Log.e("count", String.valueOf(x));
      this.listView = ((ListView)findViewById(R.id.lv_fav));
      this.dbHelper = new StationDbHelper(this);
      SQLiteDatabase db = this.dbHelper.getReadableDatabase();
      Cursor cursor = db.rawQuery("SELECT  * FROM stations", null);
      this.favDb = db;
      this.favCursor = cursor;
      this.adapter = new StationsAdapter(this, cursor);
      // The adapter already holds this cursor from its constructor, so swapping in the same cursor
      // changes nothing.
      this.adapter.swapCursor(cursor);
      this.adapter.notifyDataSetChanged();
      this.listView.setAdapter(this.adapter);
      this.noFavView = ((TextView)findViewById(R.id.no_fav));
      
      // INVISIBLE hides the label but keeps its space in the layout.
      if(cursor.getCount()>0){
          noFavView.setVisibility(View.INVISIBLE);
      }else{
          noFavView.setVisibility(View.VISIBLE);
      }
    
  }

  @Override
  protected void onDestroy() {
      // The cursor is closed before the database it was read from.
      if (this.favCursor != null) {
          this.favCursor.close();
      }
      if (this.favDb != null) {
          this.favDb.close();
      }
      super.onDestroy();
  }
}
