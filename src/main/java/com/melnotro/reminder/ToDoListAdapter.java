/*
 * Binds each list-table row into a view showing its name, creation date, a bought-of-total count
 * and a colored completion label, and attaches a delete button to each row. The hosting Context
 * must implement OnDataChangedListener. After a confirmed delete removes the list and its items,
 * the adapter calls that listener so the host can reload the cursor.
 */
package com.melnotro.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

// Controller of list view of shopping list
public final class ToDoListAdapter extends CursorAdapter {
    private OnDataChangedListener listener;

    /**
     * Callback to the host after this adapter has changed the database itself.
     */
    interface OnDataChangedListener {
        void onDataChanged();
    }

    public ToDoListAdapter(Context context) {
        super(context, null, 0);
        listener = (ToDoListAdapter.OnDataChangedListener) context;
        // The constructor context is kept for resource strings in bindView, separate from the
        // context passed to each bind.
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(
                R.layout.todo_list_row, parent, false);
        return view;
    }
    Context context;
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // text_size_list is a string preference parsed to an integer text size, defaulting to 30.
        String listTitle = sharedPref.getString("text_size_list","30");
        int textColor = sharedPref.getInt("pref_text_color", Color.BLACK);

        TextView listNameTextView = (TextView) view.findViewById(R.id.list_title);
        listNameTextView.setText(cursor.getString(cursor.getColumnIndex("name")));
        listNameTextView.setTextSize(Integer.parseInt(listTitle));

        TextView listDetailTextView = (TextView) view.findViewById(R.id.list_detail);
        listDetailTextView.setText(cursor.getString(cursor.getColumnIndex("time_stamp")));
        TextView checkedTotalTextView = (TextView) view.findViewById(R.id.bought_total_items);
        TextView completeTextView = (TextView) view.findViewById(R.id.task_complete_ornot);
        String bought = cursor.getString(cursor.getColumnIndex("bought"));
        // bought and total are read as strings and joined, so counts of 2 and 5 show as 2 of 5.
        checkedTotalTextView.setText(bought + " of " + cursor.getString(cursor.getColumnIndex("total")));
        ImageButton deleteListBtn = (ImageButton) view.findViewById(R.id.list_delete);
        // A new listener is made on each bind because row views are recycled; it captures this
        // row's _id as a string and the title view for its confirmation message.
        deleteListBtn.setOnClickListener(new DeleteListListener(context,listNameTextView,cursor.getString(cursor.getColumnIndex("_id"))));

        // Show completion status
        int boughtInt = Integer.parseInt(bought);
        int totalInt = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));

        // For example, 3 of 3 is complete and 0 of 0 is empty. 1 of 4 falls to partly checked, as
        // does any case where bought differs from total, including total 0 with bought above 0.
        if(boughtInt == totalInt && totalInt!=0) {
            // Task complete
            completeTextView.setText(this.context.getResources().getString(R.string.todo_comp));
            completeTextView.setTextColor(Color.parseColor("#93f4fd"));
        }
        else if(totalInt == 0 && boughtInt == 0) { // Empty
            completeTextView.setText(this.context.getResources().getString(R.string.todo_empty));
            completeTextView.setTextColor(Color.parseColor("#fe9c9c"));

        }
        else { // Partly checked
            completeTextView.setText(this.context.getResources().getString(R.string.todo_checked));
            completeTextView.setTextColor(Color.parseColor("#fed557"));
        }


    }

    /**
     * Confirms and then deletes one list by id; it notifies the enclosing adapter's listener
     * field, so this class is non-static.
     */
    final class DeleteListListener implements View.OnClickListener {
        final TextView titleView;
        final String deleteListId;
        final Context context;
        DeleteListListener(Context mContext,TextView mTitleView,String mDeleteListId) {
            context = mContext;
            titleView = mTitleView;
            deleteListId = mDeleteListId;
        }
        @Override
        public final void onClick(View v) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

            AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
            // The prompt joins the delete text, the row's current title and the all-items text
            // with single spaces.
            mAlertDialogBuilder.setMessage(context.getResources().getString(R.string.context_delete) + " " + titleView.getText().toString() + " " +
                    context.getResources().getString(R.string.all_items));
            mAlertDialogBuilder.setTitle(context.getResources().getString(R.string.del_items));
            mAlertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Delete list and its items
                    DatabaseHelper dbHelper = new DatabaseHelper(context);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // The list row is removed first, then every item whose list_id matches, and
                    // the helper is closed before the host is told to reload.
                    db.delete("list", "_id=?",
                            new String[]{deleteListId});
                    db.delete("item", "list_id=?",
                            new String[]{deleteListId});
                    dbHelper.close();

                    if (listener != null) {
                        listener.onDataChanged();
                    }
                }
            });

            mAlertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.candia),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked Cancel button
                }
            });

            AlertDialog mAlertDialog = mAlertDialogBuilder.create();
            mAlertDialog.show();
        }
    }
}
