/*
 * Binds checklist item rows, each with a name and a check box, from a cursor into list views, and
 * acts as the drag-and-drop adapter through DragDropAdapter. Every position-based override looks
 * up a row index in the positions array before passing it to SimpleCursorAdapter. buildPositions
 * refills that array as an identity map each time a cursor is swapped in, so the array and the
 * cursor must stay in step.
 */
package com.melnotro.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

// Cursor adapter for checklist
public final class CheckListItemAdapter extends SimpleCursorAdapter implements DragDropAdapter {
    /**
     * The cursor starts as null and the flags as 0, so buildPositions finds no cursor here and
     * positions stays null until swapCursor supplies rows; s and i are the from-columns and
     * to-view ids.
     */
    public CheckListItemAdapter(Context context, String[] s, int[] i){
        super(context,R.layout.checklist_item_row,null,s,i,0);
        buildPositions();
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.checklist_item_row, parent, false);

        return view;
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition){};

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Text size is stored as a string preference, defaulting to 30, and is parsed as an
        // integer, so a non-integer value throws NumberFormatException.
        String itemText = sharedPref.getString("text_size_list","30");
        int textColor = sharedPref.getInt("pref_text_color", Color.BLACK);

        TextView itemNameTextView = (TextView) view.findViewById(R.id.item_name);
        itemNameTextView.setText(cursor.getString(cursor.getColumnIndex("name")));
        itemNameTextView.setTextSize(Integer.parseInt(itemText));
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check);
        // Any positive checked_state counts as checked; 0, the column default, leaves the box
        // clear.
        boolean mChecked = cursor.getInt(cursor.getColumnIndex("checked_state")) > 0;
        checkBox.setChecked(mChecked);
        TextView titleView = (TextView)view.findViewById(R.id.item_name);
        // Rows are recycled, so the strike-through flag is both set and explicitly cleared; OR and
        // AND-NOT touch only that bit and keep the other paint flags.
        if(checkBox.isChecked()) {
            titleView.setPaintFlags(titleView.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
        }
        else {
            titleView.setPaintFlags(titleView.getPaintFlags()&(~Paint.STRIKE_THRU_TEXT_FLAG));
        }

    }

    @Override
    public final Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor = super.swapCursor(newCursor);
        // positions is reset before the rebuild, so if the new cursor is null or has no rows it
        // stays null; getCount is then 0, so no position is looked up.
        positions = null;
        buildPositions();
        return oldCursor;
    }

    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(positions[position]);
    }
    @Override
    public final boolean isEnabled(int position) {
        return super.isEnabled(positions[position]);
    }

    @Override
    public final Object getItem(int position) {
        return super.getItem(positions[position]);
    }

    // Maps each list position to the cursor row in its original order
    private void buildPositions()
    {
        Cursor localCursor = getCursor();

        if ((localCursor != null) && (localCursor.moveToFirst()))
        {
            // For a cursor of 3 rows this yields {0, 1, 2}, so list position n shows cursor row n.
            positions = new int[localCursor.getCount()];
            for (int i = 0; i < positions.length; i++)
                positions[i] = i;
        }
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(positions[position], convertView, parent);
    }

    @Override
    public final int getHandlerId() {
        // Returns the resource id kept in handlerId, R.id.handler, as DragDropAdapter requires.
        return handlerId;
    }


    @Override
    public final long getItemId(int position) {
        return super.getItemId(positions[position]);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(positions[position], convertView, parent);
    }

    int[] positions;

    int handlerId = R.id.handler;


}
