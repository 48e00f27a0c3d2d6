/*
 * Binds a list of ResultRow objects to list rows that each show a title and a detail text. Each
 * row view caches its two TextViews in a ViewHolder stored as its tag, so recycled rows skip
 * findViewById. The adapter keeps the caller's list, so edits to it appear after the adapter is
 * notified.
 */
package com.melnotro.dictn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

/**
 * An adapter pulling data from its backing ArrayList and putting them in a
 * display ListView. It only populates the row's text fields.
 */
public final class ResultsAdapter extends BaseAdapter implements View.OnClickListener {

    // this is for LayoutInflater, not Objects that get inflated
    private static LayoutInflater inflater = null;
    /**
     * The list passed to the constructor, kept without copying.
     */
    private ArrayList<ResultRow> items;
    private Context context;
    ResultRow selected = null;
    int count = 0;
    private int lastPosition = -1;


    /**
     * Caches a row's two TextViews and is stored in that row's tag.
     */
    public final static class ViewHolder {
    	public TextView title;
    	public TextView subtitle;
    }

    public ResultsAdapter(Context context, ArrayList<ResultRow> items) {
        this.context = context;
        this.items = items;
        // The inflater is static, so each new adapter replaces the one all instances use.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
	public final int getCount() {
    	if(items.size()<=0){
	    return 0;
	    	}
	    return items.size();
    }


    @Override
    public final Object getItem(int position) {
        // Returns the position as an Integer, not the ResultRow.
        return position;
    }


    @Override
	public final long getItemId(int position) {
        return position;
    }


    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;
        if (view == null) {
            // A new row is inflated only when no view is offered for reuse; its holder is attached
            // through setTag.
            vi = inflater.inflate(R.layout.dictionary_history_row, null);
            holder = new ViewHolder ();

            
			holder.title = (TextView) vi.findViewById(com.kaiboyule.c11120001.R.id.textView);
            holder.subtitle = (TextView) vi.findViewById(com.kaiboyule.c11120001.R.id.textView2);
            vi.setTag(holder);
       } else {
            // A reused view must have been made by this adapter, or the cast of its tag fails.
            holder = (ViewHolder) vi.getTag();
            
            }

        // Set title and description of each item
        ResultRow row = items.get(position);
        holder.title.setText(row.title);
        holder.subtitle.setText(row.detail);

        // Records the position most recently bound.
        lastPosition = position;

        return vi;
    }


	@Override
	public final void onClick(View p_v) {
	}
	
}
