/*
 * Keeps the item views in an array filled on demand and draws them itself rather than holding them
 * as children, shifting each by scroll. Touch moves scroll directly, a Scroller carries the fling,
 * and computeScroll then starts one more scroll to the exact offset of currentItem. moveTo is the
 * one place that clamps scroll, derives currentItem from it and fires the listeners. Nothing is
 * drawn or handled until setViewAdapter gives itemHeight a non-zero value.
 */
package com.brarilio.loupanwang.app.customviews.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.brarilio.loupanwang.app.customviews.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A vertical list of the adapter's item views, visibleItems tall, with the current item between
 * two lines in the middle. Dragging or flinging moves the list; when it stops it snaps to the
 * nearest item. The changing listeners get (old, new) item indexes whenever the middle item
 * changes.
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    /**
     * Slot i holds the adapter's view for item i once it has been needed; other slots stay null.
     */
    private View[] items = new View[0];
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Taken from item 0 alone, so every item is treated as this tall. Every conversion between
     * scroll and an index multiplies or divides by it.
     */
    private int itemHeight;
    // Distance in px from item 0 in the middle to the present position.
    private int scroll;
    private float lastY;
    private VelocityTracker tracker;
    private Scroller scroller;
    private Paint paint = new Paint();
    private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setColor(Color.LTGRAY);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /**
     * Keeps the current item (the last one if the new adapter has fewer) without notifying.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // A new array drops the views built for the previous adapter.
        items = new View[adapter.getItemsCount()];
        itemHeight = 0;
        if (items.length > 0) {
            View first = getItem(0);
            // The constant equals a spec of size 0 in UNSPECIFIED mode, so the item reports its
            // natural height, for example its text plus the adapter's padding.
            first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = first.getMeasuredHeight();
        }
        // With an empty adapter, min gives -1 and max lifts it back to 0.
        currentItem = Math.max(0, Math.min(currentItem, items.length - 1));
        scroller.forceFinished(true);
        // Jumps straight to the current item without animation. The running fling is stopped first
        // so it cannot move scroll again.
        scroll = currentItem * itemHeight;
        requestLayout();
        invalidate();
    }

    private View getItem(int index) {
        if (items[index] == null)
            items[index] = viewAdapter.getItem(index, null, null);
        return items[index];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height asks for visibleItems rows, e.g. 5 rows of 40 px give 200 px, unless the
        // parent's spec caps or fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (itemHeight == 0)
            return;
        // top is where the middle row begins. Item i sits at top + i*itemHeight - scroll, so when
        // scroll equals currentItem*itemHeight the current item lies between the two lines.
        float top = getHeight() / 2f - itemHeight / 2f;
        // The start index skips items wholly above the view. Example: height 200, itemHeight 40
        // and scroll 400 give (400-100)/40-1 = 6, and item 6 is drawn at 80+240-400 = -80, off the
        // top.
        for (int i = Math.max(0, (scroll - getHeight() / 2) / itemHeight - 1); i < items.length; i++) {
            float y = top + i * itemHeight - scroll;
            // The loop stops at the first item whose top is below the bottom edge.
            if (y > getHeight())
                break;
            View item = getItem(i);
            // Each item has no parent to size it, so it is measured and laid out here at the
            // wheel's width and a fixed itemHeight before being drawn.
            item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, getWidth(), itemHeight);
            canvas.save();
            canvas.translate(0, y);
            item.draw(canvas);
            canvas.restore();
        }
        // Two lines bound the middle row.
        canvas.drawLine(0, top, getWidth(), top, paint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemHeight == 0)
            return false;
        // One tracker per gesture: it is obtained on the first event and recycled on up or cancel.
        if (tracker == null)
            tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps an enclosing ScrollView from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers y and raises scroll, which brings later items into
                // view. lastY is updated below after every event, including the down.
                moveTo(scroll + (int) (lastY - event.getY()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                // The velocity is negated for the same reason. The fling is bounded to
                // 0..(count-1)*itemHeight, the same range that moveTo clamps to.
                scroller.fling(0, scroll, 0, (int) -tracker.getYVelocity(), 0, 0, 0, (items.length - 1) * itemHeight);
                tracker.recycle();
                // A null tracker is what lets computeScroll start the snap, so no snap begins
                // while a finger is down.
                tracker = null;
                invalidate();
                break;
        }
        lastY = event.getY();
        return true;
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to its position. moveTo then invalidates, which
        // leads to another computeScroll.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
        } else if (tracker == null && scroll != currentItem * itemHeight) {
            scroller.startScroll(0, scroll, 0, currentItem * itemHeight - scroll);
            invalidate();
        }
    }

    private void moveTo(int position) {
        // The clamp keeps scroll between item 0 and the last item.
        scroll = Math.max(0, Math.min(position, (items.length - 1) * itemHeight));
        // Rounding picks the nearest item: with itemHeight 40, scroll 59 gives 1.475 and so item
        // 1, while 60 gives 1.5 and so item 2.
        int item = Math.round(scroll / (float) itemHeight);
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            // A fast move can jump several items in one call, so old and new need not be
            // neighbours. Listeners run in the order they were added.
            for (OnWheelChangedListener listener : changingListeners)
                listener.onChanged(this, old, item);
        }
        invalidate();
    }
}
