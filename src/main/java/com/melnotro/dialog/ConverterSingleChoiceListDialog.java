/*
 * Feeds ListRows from three parallel lists: mainUnits sets the row count, while subUnits and
 * flagResIds are optional and may be shorter, leaving later rows without a second line or flag.
 * Flags show only when the category is ConverterCategorySelectDialog's currency constant. The
 * radio mark follows checkedIndex, which stays fixed while the dialog is open; a tap dismisses and
 * reports the position.
 */
package com.melnotro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;

/**
 * Units of one category to choose from (name, second name, and a flag for currencies), the
 * current one marked; the listener gets the chosen row.
 */
public class ConverterSingleChoiceListDialog extends AlertDialog {

    public interface OnListSelectListener {
        void onListSelect(int which);
    }

    private OnListSelectListener listener;

    public ConverterSingleChoiceListDialog(Context context, String title, final int category,
            final ArrayList<String> mainUnits, final ArrayList<String> subUnits,
            final ArrayList<Integer> flagResIds, final int checkedIndex) {
        super(context);
        setTitle(title);
        ListView list = new ListView(context);
        list.setAdapter(new ListRows(context) {
            @Override
            int icon(int position) {
                // Example: currency with 3 flags and 5 units shows flags on rows 0 to 2 and none
                // on rows 3 and 4.
                return category == ConverterCategorySelectDialog.CATEGORY_CURRENCY && flagResIds != null
                        && position < flagResIds.size() ? flagResIds.get(position) : 0;
            }

            @Override
            CharSequence title(int position) {
                return mainUnits.get(position);
            }

            @Override
            CharSequence subtitle(int position) {
                return subUnits != null && position < subUnits.size() ? subUnits.get(position) : null;
            }

            @Override
            CompoundButton newCheck() {
                return new RadioButton(getContext());
            }

            @Override
            boolean checked(int position) {
                // An index outside the list, such as -1, marks no row.
                return position == checkedIndex;
            }

            @Override
            public int getCount() {
                return mainUnits.size();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss first, then call the listener, which is read at click time and may be
                // absent.
                dismiss();
                if (listener != null) {
                    listener.onListSelect(position);
                }
            }
        });
        setView(list);
    }

    public void setOnListSelectListener(OnListSelectListener listener) {
        this.listener = listener;
    }
}
