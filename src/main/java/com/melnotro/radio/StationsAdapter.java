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

/**
 * Cursor rows must have "_id", which CursorAdapter needs, plus "name" and "link".
 */
public final class StationsAdapter extends CursorAdapter
{
  StationDbHelper stationDb;
  
  public StationsAdapter(Context paramContext, Cursor paramCursor)
  {
    super(paramContext, paramCursor);
    this.stationDb = new StationDbHelper(paramContext);
  }
  
  public final void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    Button localButton = (Button)paramView.findViewById(R.id.tv_name);
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.img_delete);
    // A missing column throws IllegalArgumentException instead of returning -1.
    String str1 = paramCursor.getString(paramCursor.getColumnIndexOrThrow("name"));
    int i = paramCursor.getInt(paramCursor.getColumnIndexOrThrow("_id"));
    String str2 = paramCursor.getString(paramCursor.getColumnIndexOrThrow("link"));
    localButton.setText(str1);
    localButton.setOnClickListener(new OpenStationListener(paramContext, str2));
    // Views are recycled, so each bind replaces both listeners with ones holding this row's id and
    // link.
    localImageView.setOnClickListener(new DeleteClickListener(i, paramContext));
  }
  
  public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    return LayoutInflater.from(paramContext).inflate(R.layout.item_station, paramViewGroup, false);
  }
  
  final class DeleteClickListener
    implements View.OnClickListener
  {
    final Context context;
    final int id;
    
    DeleteClickListener(int paramInt, Context paramContext)
    {
      this.id = paramInt;
      this.context = paramContext;
    }
    
    public final void onClick(View paramView)
    {
      // id is an int, so only a number is placed into the SQL.
      StationsAdapter.this.stationDb.getWritableDatabase().execSQL("Delete From stations Where _id=" + String.valueOf(this.id));
      // Restart the hosting activity without animation to refresh the list
      Intent localIntent = ((Activity)this.context).getIntent();
      ((Activity)this.context).overridePendingTransition(0, 0);
      // Finishing and restarting with the same intent re-runs the query, so the deleted row
      // disappears.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
      ((Activity)this.context).finish();
      ((Activity)this.context).overridePendingTransition(0, 0);
      // context must be an Activity. Every cast above throws ClassCastException otherwise.
      this.context.startActivity(localIntent);
    }
  }
  
  final class OpenStationListener
    implements View.OnClickListener
  {
    final Context context;
    final String link;
    
    OpenStationListener(Context paramContext, String paramString)
    {
      this.context = paramContext;
      this.link = paramString;
    }
    
    public final void onClick(View paramView)
    {
      ((Activity)this.context).finish();
      Intent localIntent = new Intent(this.context, RadioAct.class);
      localIntent.putExtra("link", this.link);
      this.context.startActivity(localIntent);
    }
  }
}
