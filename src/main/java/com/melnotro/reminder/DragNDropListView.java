/*
 * Adds drag-to-reorder to ListView without a floating image: a press that starts on a row's
 * handler view takes the gesture, moves are swallowed, and the point where the finger lifts picks
 * the target row. A drag can start only when the adapter is a DragDropAdapter. On a drop the
 * adapter is told first and then the optional ItemMoveListener, both with the same positions.
 * dragFrom holds the start row between touch events and is INVALID_POSITION when no drag is in
 * progress.
 */
package com.melnotro.reminder;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows are moved by dragging the view with the adapter's handler id: the row under
 * the finger on release is where the dragged row goes.
 */
public class DragNDropListView extends ListView {

    /**
     * Told the list positions of a row that was dragged and dropped.
     */
    public interface ItemMoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    private ItemMoveListener itemMoveListener;
    private int dragFrom = INVALID_POSITION;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemMoveListener(ItemMoveListener listener) {
        itemMoveListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press anywhere but the handler falls through to ListView, so clicks, long
                // presses and scrolling work as usual.
                dragFrom = onHandler(x, y) ? pointToPosition(x, y) : INVALID_POSITION;
                if (dragFrom != INVALID_POSITION)
                    return true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking the moves while dragging keeps ListView from scrolling under the finger.
                if (dragFrom != INVALID_POSITION)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragFrom != INVALID_POSITION) {
                    int from = dragFrom;
                    dragFrom = INVALID_POSITION;
                    int to = pointToPosition(x, y);
                    if (to == INVALID_POSITION)
                        to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                    // CANCEL ends the drag without a move, and a drop on the starting row changes
                    // nothing.
                    if (ev.getAction() == MotionEvent.ACTION_UP && to != from)
                        moveItem(from, to);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    // True when (x, y) lies on the drag handler of the row under it.
    private boolean onHandler(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION || !(getAdapter() instanceof DragDropAdapter))
            return false;
        // getChildAt counts only visible children, so the position is offset: position 12 with 10
        // as the first visible position is child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        View handler = row == null ? null : row.findViewById(((DragDropAdapter) getAdapter()).getHandlerId());
        if (handler == null)
            return false;
        Rect bounds = new Rect();
        handler.getDrawingRect(bounds);
        // The drawing rect is in the handler's own coordinates; this moves it into the list's
        // coordinates so it can be tested against the touch point.
        offsetDescendantRectToMyCoords(handler, bounds);
        return bounds.contains(x, y);
    }

    private void moveItem(int from, int to) {
        ((DragDropAdapter) getAdapter()).onItemMoved(from, to);
        if (itemMoveListener != null)
            itemMoveListener.onItemMoved(from, to);
    }
}
