package com.melnotro.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the list dialogs, built in code: an optional icon, a title, an optional second line
 * and an optional check mark (radio or check box) at the end.
 */
abstract class ListRows extends BaseAdapter {
    private final Context context;

    ListRows(Context context) {
        this.context = context;
    }

    /** Icon resource of the row, or 0 for none. */
    abstract int icon(int position);

    abstract CharSequence title(int position);

    /** Second line of the row, or null for none. */
    CharSequence subtitle(int position) {
        return null;
    }

    /** A new check mark for the rows, or null for rows without one. */
    CompoundButton newCheck() {
        return null;
    }

    boolean checked(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return title(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            h = new Holder();
            h.icon = new ImageView(context);
            row.addView(h.icon, new LinearLayout.LayoutParams(pad * 3, pad * 3));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            h.title = new TextView(context);
            h.title.setTextSize(18);
            h.subtitle = new TextView(context);
            texts.addView(h.title);
            texts.addView(h.subtitle);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            h.check = newCheck();
            if (h.check != null) {
                // The row handles the click; the mark only shows the state.
                h.check.setClickable(false);
                h.check.setFocusable(false);
                row.addView(h.check);
            }
            row.setTag(h);
            convertView = row;
        } else {
            h = (Holder) convertView.getTag();
        }
        int icon = icon(position);
        h.icon.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
        if (icon != 0) {
            h.icon.setImageResource(icon);
        }
        h.title.setText(title(position));
        CharSequence sub = subtitle(position);
        h.subtitle.setVisibility(sub != null ? View.VISIBLE : View.GONE);
        h.subtitle.setText(sub);
        if (h.check != null) {
            h.check.setChecked(checked(position));
        }
        return convertView;
    }

    static final class Holder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        CompoundButton check;
    }
}
