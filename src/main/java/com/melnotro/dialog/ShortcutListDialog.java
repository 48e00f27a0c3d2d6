/*
 * Wraps two parallel resource-id arrays in ListRows: titleResIds sets the row count and each title
 * is resolved through the context, while iconResIds is read at the same position, so it needs at
 * least as many entries. The listener is a public field read at tap time, so it can be assigned
 * after construction.
 */
package com.melnotro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List of tools, an icon and a title each; a tap closes the dialog and hands the row's position
 * to the listener.
 */
public class ShortcutListDialog extends AlertDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int which);
    }

    public OnItemSelectedListener listener;

    public ShortcutListDialog(final Context context, String title, final int[] iconResIds, final int[] titleResIds) {
        super(context);
        setTitle(title);
        ListView list = new ListView(context);
        list.setAdapter(new ListRows(context) {
            @Override
            int icon(int position) {
                // A 0 entry shows no icon for that row, since ListRows hides the icon view for 0.
                return iconResIds[position];
            }

            @Override
            CharSequence title(int position) {
                return context.getString(titleResIds[position]);
            }

            @Override
            public int getCount() {
                return titleResIds.length;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        setView(list);
    }
}
