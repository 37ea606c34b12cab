/*
 * Builds the wheel as a vertical stack of fixed-height rows, rebuilt from the adapter whenever the
 * current item changes, instead of scrolling any content. Touch handling turns vertical drag
 * distance into whole item steps and clamps the result into the adapter's range. The listeners are
 * told once on the first step of a drag and once when the finger lifts or the gesture is
 * cancelled. setViewAdapter and setCurrentItem rebuild the rows at once.
 */
package ctrip.android.flight.view.common.widget.provincewheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.flight.view.common.widget.provincewheel.adapter.ArrayWheelAdapter;

/**
 * A wheel of items: it shows the current item in the middle with two neighbours above and below.
 * Dragging it up or down moves the current item by one for every item height dragged; the scroll
 * listeners hear when a drag starts and when it ends.
 */
public class WheelView extends LinearLayout {

    /**
     * An odd count, so VISIBLE_ITEMS / 2 = 2 rows sit on each side of the current one.
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * 40dp in pixels, rounded: density 2.0 gives 80. Every row has this height, and a drag must
     * cover it for one step.
     */
    private final int itemHeight;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private float lastY;
    /**
     * Set on the first step of a drag and cleared on up or cancel. Started and finished are
     * therefore sent once each per drag, and a tap shorter than one item sends neither.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // The old index is clamped to the new count, so 7 becomes 2 for an adapter of three items.
        currentItem = clamp(currentItem);
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (kept inside the items) the current item, without telling the scroll listeners. */
    public void setCurrentItem(int index) {
        currentItem = clamp(index);
        buildItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            // Refusing the down event means the rest of the gesture is not delivered here.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. The cast truncates toward zero, so with
                // itemHeight 80 a 170px move up gives 2 and a 170px move down gives -2.
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                if (steps != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        // A copy is iterated so that a listener may register another listener
                        // while being notified.
                        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    // Only the distance used up is removed, so the leftover 10px from the example
                    // carries into the next move event.
                    lastY -= steps * itemHeight;
                    // Dragging past either end keeps the end item, and the rows are not rebuilt.
                    int target = clamp(currentItem + steps);
                    if (target != currentItem) {
                        currentItem = target;
                        buildItems();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int clamp(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no items count - 1 is -1, and max(0, …) makes the result 0.
        return Math.max(0, Math.min(index, count - 1));
    }

    private void buildItems() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        // Indices run from current - 2 to current + 2. Indices outside the items get null from the
        // adapter and an empty View takes their place, so the current item is always the third
        // child.
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            // No cached view is passed, so the adapter creates a new text view for each row on
            // every rebuild.
            View item = adapter.getItem(index, null, this);
            if (item == null) {
                item = new View(getContext());
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(item, params);
        }
    }
}
