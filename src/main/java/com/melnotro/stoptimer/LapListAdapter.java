/*
 * Feeds a list view with one row per LapGroup, each row being a vertical holder that is refilled
 * with one inflated child row per lap. getView reuses the group row, empties its holder, then
 * builds the lap rows in list order. The label numbers laps from the group size down to 1, so the
 * first stored entry gets the highest number. For every lap but the last, the second field shows
 * the difference to the following entry; the last one shows its own value. The adapter keeps the
 * list reference it was given, so later changes to that list appear on the next redraw.
 */
package com.melnotro.stoptimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

public final class LapListAdapter extends BaseAdapter
{
	private LayoutInflater inf;
	private Context context;
	private ArrayList<LapGroup> laps = null;
	
	public LapListAdapter(Context context, ArrayList<LapGroup> _laps)
	{
		this.context = context;
		this.laps = _laps;
	}
	
	 @Override
	 public final int getCount() {
	        // A null group list counts as empty, so the list view shows no rows.
	        return laps == null ? 0 : laps.size();
	    }

	    @Override
	    public final Object getItem(int position) {
	        // Returns the position itself, not the LapGroup at that position.
	        return position;
	    }

	    @Override
	    public final long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public final View getView(int position, View convertView, ViewGroup parent) {
	        
	        // The inflater is fetched on the first getView call and reused for every later row.
	        if (inf == null) {
	            inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        
	        if (convertView == null) {
	            convertView = inf.inflate(R.layout.item_lap_group, null);
	        }
	        
            
            final LinearLayout ll = (LinearLayout)convertView.findViewById(com.kaiboyule.c11120001.R.id.laptimes_list_item_holder);
            
            // A reused convertView still holds the lap rows of the group it showed before; without
            // clearing them, rows from several groups would pile up in one holder.
            ll.removeAllViews();
            
            ArrayList<Double> curLapsGroup = laps.get(position).laps; 
            int numLaps = curLapsGroup.size();
    		
            for (int i=0; i < numLaps; i++)
            {
            	
                View row = inf.inflate(R.layout.item_lap, null);
                
                TextView lbl = (TextView)row.findViewById(com.kaiboyule.c11120001.R.id.laptime_text);
                // Counts down: with 3 laps, i=0 is labelled "3" and i=2 is labelled "1".
                lbl.setText(context.getResources().getString(com.kaiboyule.c11120001.R.string.lap) + " " + Integer.toString(numLaps-i));
                
                TextView t = (TextView)row.findViewById(com.kaiboyule.c11120001.R.id.laptime_text2);
                TextView diff = (TextView)row.findViewById(com.kaiboyule.c11120001.R.id.lapdiff);
                // True only for the last index, which includes a group of a single lap; that entry
                // has no following entry to subtract, so both fields show its own value.
                if (!(i < numLaps-1 && numLaps > 1))
                {
	                String tf = TimeFormatter.formatTime(curLapsGroup.get(i));
	                t.setText(tf);
	                String tf2 = TimeFormatter.formatTime(curLapsGroup.get(i));
	                diff.setText(tf2);
                }
                else
                {
	                double laptime = curLapsGroup.get(i);
	                String tf = TimeFormatter.formatTime(laptime);
	                // Taking i+1 is in range because this branch runs only when i < numLaps-1; for
	                // example, with laps [30000, 20000, 10000] the diffs are 10000, 10000, and
	                // then the last lap shows 10000 itself.
	                double lapdiff = curLapsGroup.get(i) - curLapsGroup.get(i+1);
	                t.setText(tf);
                    if (laptime < 0)
                    {
                    	laptime = curLapsGroup.get(i);
                    }
                    String tf2 = TimeFormatter.formatTime(lapdiff); 
                    diff.setText(tf2);
                }
    				
                ll.addView(row);
            }
             
            return convertView;
	    }
}
