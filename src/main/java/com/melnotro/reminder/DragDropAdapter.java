/*
 * Combines ListAdapter with DragNDropListView.ItemMoveListener and exposes a handler view id.
 */
package com.melnotro.reminder;

import android.widget.ListAdapter;

public interface DragDropAdapter extends ListAdapter, DragNDropListView.ItemMoveListener {
    int getHandlerId();
}
