/*
 * Binds rows of the stations table to item_station views for the favourites list. The name button
 * finishes the hosting activity and opens RadioAct with the row's link. The delete image removes
 * the row by _id and restarts the hosting activity so that its query runs again. Both listeners
 * cast the context to Activity, so the adapter must be built with an Activity.
 */
package com.melnotro.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.kaiboyule.c11120001.R;

public final class StationsAdapter extends CursorAdapter
{
  /**
   * This helper serves deletes only and is separate from the one whose cursor the list shows.
   */
  StationDbHelper stationDb;
  
  public StationsAdapter(Context context, Cursor cursor)
  {
    super(context, cursor);
    this.stationDb = new StationDbHelper(context);
  }
  
  /**
   * Views are reused, so each bind replaces any earlier listeners with new ones carrying this
   * row's link and _id.
   */
  public final void bindView(View view, Context context, Cursor cursor)
  {
    Button nameButton = (Button)view.findViewById(R.id.tv_name);
    ImageView deleteImage = (ImageView)view.findViewById(R.id.img_delete);
    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
    nameButton.setText(name);
    nameButton.setOnClickListener(new OpenStationListener(context, link));
    deleteImage.setOnClickListener(new DeleteClickListener(id, context));
  }
  
  public final View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    // attachToRoot is false because the ListView adds the row itself; parent only supplies the
    // layout params.
    return LayoutInflater.from(context).inflate(R.layout.item_station, parent, false);
  }
  
  final class DeleteClickListener
    implements View.OnClickListener
  {
    final Context context;
    final int id;
    
    DeleteClickListener(int id, Context context)
    {
      this.id = id;
      this.context = context;
    }
    
    public final void onClick(View view)
    {
      // id is an int, so the concatenated SQL holds a plain integer, for example Delete From
      // stations Where _id=3.
      StationsAdapter.this.stationDb.getWritableDatabase().execSQL("Delete From stations Where _id=" + String.valueOf(this.id));
      // Restart the hosting activity without animation to refresh the list
      Intent intent = ((Activity)this.context).getIntent();
      ((Activity)this.context).overridePendingTransition(0, 0);
      // Finishing and restarting with the same intent re-runs the query, so the deleted row
      // disappears.
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      ((Activity)this.context).finish();
      ((Activity)this.context).overridePendingTransition(0, 0);
      this.context.startActivity(intent);
    }
  }
  
  final class OpenStationListener
    implements View.OnClickListener
  {
    final Context context;
    final String link;
    
    OpenStationListener(Context context, String link)
    {
      this.context = context;
      this.link = link;
    }
    
    public final void onClick(View view)
    {
      ((Activity)this.context).finish();
      // The list activity has just been finished, and RadioAct reads this link extra in onCreate
      // and loads it.
      Intent intent = new Intent(this.context, RadioAct.class);
      intent.putExtra("link", this.link);
      this.context.startActivity(intent);
    }
  }
}
