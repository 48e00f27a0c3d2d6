/*
 * Builds a single-choice list on ListRows from the general category names plus one extra currency
 * row, with a radio mark on the row whose category equals currentCategory. The check state and the
 * click both map positions through category(), so the mark shown and the value reported always
 * agree. A tap dismisses the dialog and then reports the category.
 */
package com.melnotro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.CompoundButton;

import com.kaiboyule.c11120001.R;

/**
 * Unit categories to choose from, the current one marked. Row i of unit_category_general is
 * category 101 + i; the last row is currency, 301. The listener gets the category constant.
 */
public class ConverterCategorySelectDialog extends AlertDialog {

    public interface OnListSelectListener {
        void onListSelect(int category);
    }

    static final int CATEGORY_CURRENCY = 301;

    private OnListSelectListener listener;

    public ConverterCategorySelectDialog(Context context, String title, final int currentCategory) {
        super(context);
        setTitle(title);
        final String[] names = context.getResources().getStringArray(R.array.unit_category_general);
        final String currency = context.getString(R.string.converter_category_currency);
        ListView list = new ListView(context);
        list.setAdapter(new ListRows(context) {
            @Override
            int icon(int position) {
                // No row in this list has an icon.
                return 0;
            }

            @Override
            CharSequence title(int position) {
                // Any position past the string array is the single extra row, labelled with the
                // currency string.
                return position < names.length ? names[position] : currency;
            }

            @Override
            CompoundButton newCheck() {
                return new RadioButton(getContext());
            }

            @Override
            boolean checked(int position) {
                return category(names, position) == currentCategory;
            }

            @Override
            public int getCount() {
                // One row more than the names: the currency row.
                return names.length + 1;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so it may be set after construction; without
                // one the tap only closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onListSelect(category(names, position));
                }
            }
        });
        setView(list);
    }

    static int category(String[] names, int position) {
        // Example with 5 names: position 0 gives 101, position 4 gives 105, and position 5, the
        // extra row, gives 301.
        return position < names.length ? 101 + position : CATEGORY_CURRENCY;
    }

    public void setOnListSelectListener(OnListSelectListener listener) {
        this.listener = listener;
    }
}
