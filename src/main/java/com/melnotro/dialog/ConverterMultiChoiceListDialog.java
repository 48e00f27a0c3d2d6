/*
 * Keeps its own copy of the check states, seeded from the caller's array, flips one entry per row
 * tap and redraws through the adapter; getSelectedRowPosition hands out a copy. Listeners given to
 * setButton are stored and, in onStart once the buttons exist, bound as the buttons' own click
 * listeners, which replaces AlertDialog's click handling. Flags show only for the currency
 * category.
 */
package com.melnotro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

/**
 * Units of one category with a check box each (the favourites). The buttons don't close the
 * dialog by themselves: their listeners decide, so the dialog can stay open on a bad choice.
 */
public class ConverterMultiChoiceListDialog extends AlertDialog {

    private final boolean[] selected;
    private final SparseArray<DialogInterface.OnClickListener> buttonListeners = new SparseArray<>();

    public ConverterMultiChoiceListDialog(Context context, String title, final int category,
            final String[] mainUnits, final String[] subUnits, final int[] flagResIds, boolean[] selected) {
        super(context);
        setTitle(title);
        this.selected = new boolean[mainUnits.length];
        for (int i = 0; i < mainUnits.length; i++) {
            // Rows with no given state start checked: with a null array, or one shorter than the
            // units. Example: 4 units with {false, true} give {false, true, true, true}.
            this.selected[i] = selected == null || i >= selected.length || selected[i];
        }
        ListView list = new ListView(context);
        final BaseAdapter adapter = new ListRows(context) {
            @Override
            int icon(int position) {
                // A flag is shown only for currency and only when the flag array reaches this row;
                // otherwise 0 hides the icon.
                return category == ConverterCategorySelectDialog.CATEGORY_CURRENCY && flagResIds != null
                        && position < flagResIds.length ? flagResIds[position] : 0;
            }

            @Override
            CharSequence title(int position) {
                return mainUnits[position];
            }

            @Override
            CharSequence subtitle(int position) {
                return subUnits != null && position < subUnits.length ? subUnits[position] : null;
            }

            @Override
            CompoundButton newCheck() {
                return new CheckBox(getContext());
            }

            @Override
            boolean checked(int position) {
                return ConverterMultiChoiceListDialog.this.selected[position];
            }

            @Override
            public int getCount() {
                return mainUnits.length;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The array is the only state; notifyDataSetChanged redraws the row's check box
                // from it, since the box itself takes no clicks.
                ConverterMultiChoiceListDialog.this.selected[position] = !ConverterMultiChoiceListDialog.this.selected[position];
                adapter.notifyDataSetChanged();
            }
        });
        setView(list);
    }

    /** The check state of every unit, in the order of the units given. */
    public boolean[] getSelectedRowPosition() {
        // A copy, so callers cannot change the dialog's state through it.
        return selected.clone();
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
        // Kept per button constant; a later call for the same button replaces the stored listener.
        buttonListeners.put(whichButton, listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart because getButton returns the buttons only after the dialog is built; a
        // button with a null listener keeps its default handling.
        for (int i = 0; i < buttonListeners.size(); i++) {
            final int which = buttonListeners.keyAt(i);
            final DialogInterface.OnClickListener l = buttonListeners.valueAt(i);
            if (getButton(which) != null && l != null) {
                getButton(which).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays open unless this listener dismisses it.
                        l.onClick(ConverterMultiChoiceListDialog.this, which);
                    }
                });
            }
        }
    }
}
