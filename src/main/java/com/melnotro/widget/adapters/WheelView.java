/*
 * Lays out visibleItems row views vertically and rebuilds all of them from the adapter whenever
 * the adapter, the cyclic flag, the slot count or the current row changes. Every move goes through
 * moveTo, which wraps or clamps the index, rebuilds the rows and then tells the changed listeners
 * the old and new row. The view intercepts every touch from its rows. A drag past the touch slop
 * turns the wheel one row per full row height and reports start and finish to the scroll
 * listeners. A tap without a drag reports the row under the finger to the click listeners.
 */
package com.melnotro.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable picker: shows visibleItems rows of its adapter around the current row (marked in
 * the middle). Dragging turns it a row per row height, a tap picks the tapped row. Cyclic wheels
 * wrap from the last row to the first.
 */
public class WheelView extends LinearLayout {
    /**
     * Translucent fill of the middle slot, which holds the current row.
     */
    private static final int MARK_COLOR = Color.argb(60, 0x33, 0xb5, 0xe5);

    private BaseWheelAdapter adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    /**
     * moveTo only ever stores an index in 0..count-1 here.
     */
    private int currentItem;

    private final List<OnWheelChangedListener> changedListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * Animated moves are posted here so they run on the main thread after setCurrentItem returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * lastY advances by whole rows as the wheel turns, so movement smaller than a row height
     * carries over to later move events.
     */
    private float lastY;
    /**
     * Where the gesture began, used only for the touch slop test.
     */
    private float downY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(BaseWheelAdapter adapter) {
        this.adapter = adapter;
        // Reset before the rebuild so the new adapter starts at its first row; changed listeners
        // are not told of this.
        currentItem = 0;
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        // Counts below 1 become 1, so the row height division and the middle slot stay defined.
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        moveTo(index);
    }

    /** An animated move happens just after the call, as a short turn of the wheel. */
    public void setCurrentItem(final int index, boolean animated) {
        if (!animated) {
            moveTo(index);
            return;
        }
        // The move runs later on the main looper as a single jump, with scroll started and
        // finished reported around it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each listener loop walks a copy, so a listener may add listeners while being
                // told without a ConcurrentModificationException.
                for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted();
                moveTo(index);
                for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished();
            }
        });
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row index that position index stands for, or -1 outside a non-cyclic wheel. */
    private int wrap(int index) {
        int n = count();
        if (n == 0) return -1;
        // The double modulo also wraps negatives: with 10 rows, -1 gives ((-1 % 10) + 10) % 10 =
        // 9.
        if (cyclic) return ((index % n) + n) % n;
        return index < 0 || index >= n ? -1 : index;
    }

    private void moveTo(int index) {
        int n = count();
        if (n == 0) return;
        // A non-cyclic wheel clamps instead, so a move to 12 on 10 rows lands on row 9.
        int target = cyclic ? wrap(index) : Math.max(0, Math.min(n - 1, index));
        // Listeners are not told of a move that changes nothing, such as a clamp back onto the
        // same end row.
        if (target == currentItem) return;
        int old = currentItem;
        currentItem = target;
        rebuild();
        for (OnWheelChangedListener l : new ArrayList<>(changedListeners)) l.onChanged(old, target);
    }

    private void rebuild() {
        // The old children are kept so they can be offered to the adapter for reuse, matched by
        // slot position.
        List<View> cached = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) cached.add(getChildAt(i));
        removeAllViews();
        if (adapter == null) return;
        // The current row sits in slot visibleItems / 2: with 5 slots and current row 7, the slots
        // show rows 5 to 9.
        int first = currentItem - visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            int index = wrap(first + slot);
            View row;
            if (index < 0) {
                // an empty slot past either end of a non-cyclic wheel
                row = new View(getContext());
                row.setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
            } else {
                // A child of exactly class View is a spacer from an earlier build and is never
                // offered to the adapter.
                View reuse = slot < cached.size() && !(cached.get(slot).getClass() == View.class) ? cached.get(slot) : null;
                row = adapter.getItemView(index, reuse, this);
            }
            row.setBackgroundColor(slot == visibleItems / 2 ? MARK_COLOR : Color.TRANSPARENT);
            // Weight 1 on each row shares the height equally, which the touch code relies on when
            // it takes height / visibleItems as one row.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every event keeps taps and drags from the row views, so onTouchEvent sees each
        // gesture from its down event.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || count() == 0) return false;
        // At least one pixel, so the divisions below never divide by zero before layout gives a
        // height.
        float rowHeight = Math.max(1f, getHeight() / (float) visibleItems);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Turning starts only once the finger has moved past the system touch slop from
                // the down point; smaller movement still counts as a tap.
                if (!dragging && Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted();
                }
                if (dragging) {
                    // The cast truncates toward zero, so only whole rows move: 130 pixels at 50
                    // per row gives 2, and -130 gives -2.
                    int rows = (int) ((event.getY() - lastY) / rowHeight);
                    if (rows != 0) {
                        // lastY moves by the rows taken, not to the finger, so the remaining 30
                        // pixels of that example count toward the next row.
                        lastY += rows * rowHeight;
                        // Dragging down brings the rows above into the middle.
                        moveTo(currentItem - rows);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Capped so that a tap at the very bottom edge, where y equals the height,
                    // still maps to the last slot.
                    int slot = Math.min(visibleItems - 1, (int) (event.getY() / rowHeight));
                    // Same slot-to-row mapping as rebuild; a tap on a blank spacer gives -1 and
                    // tells no listener.
                    int index = wrap(currentItem - visibleItems / 2 + slot);
                    if (index >= 0) {
                        for (OnWheelClickedListener l : new ArrayList<>(clickingListeners)) l.onItemClicked(this, index);
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers going down, are left unhandled.
        return false;
    }
}
