/*
 * A ViewPager that keeps touches from its parents, reports taps through a single-touch listener
 * and tracks a two-state height mode. On each press it records the current height for the current
 * state. On release it compares the new height with that value and, if a listener is set, switches
 * between STATE_NORMAL and STATE_DOWN_FULL and reports the new state. The class never resizes
 * itself, so a switch happens only when its height changes during the gesture.
 */
package com.brarilio.loupanwang.app.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.brarilio.loupanwang.commoninterface.ViewListener;

public class MyViewPage extends ViewPager {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWN_FULL = 1;
    int normal_hight;
    int full_hight;
    PointF downP = new PointF();
    PointF curP = new PointF();
    OnSingleTouchListener onSingleTouchListener;
    private ViewListener listener;
    private  Activity mActivity;
    private float downY;
    /**
     * The current mode: STATE_NORMAL (0) by default, and changed only on ACTION_UP.
     */
    private int state;
    private Context mContext;

    public MyViewPage(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event asks the parent not to intercept, so an enclosing scroller cannot take over
        // the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        float disUp = 0;
        float disDown = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Only the height for the current state is refreshed; the other value keeps what
                // it held from an earlier press.
                if (state == STATE_NORMAL) {
                    normal_hight = getHeight();
                } else if (state == STATE_DOWN_FULL) {
                    full_hight = getHeight();
                }
                downP.x = ev.getX();
                downP.y = ev.getY();
                Log.d("MyViewPage", "hight:" + normal_hight);
                break;
            case MotionEvent.ACTION_MOVE:
                disDown = ev.getY() - downY;
                disUp = downY - ev.getY();
                // A drag of over 200 px down or over 100 px up only redraws the pager.
                if (disDown > 0 && 200 < disDown) {
                    invalidate();
                } else if (disUp > 0 && disUp > 100) {
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                curP.x = ev.getX();
                curP.y = ev.getY();
                // 按下与抬起位置相同视为单击
                if (downP.x == curP.x && downP.y == curP.y && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch();
                    return true;
                }
                if (state == STATE_NORMAL) {
                    // Example: if the press came at 400 px tall, the mode becomes full only when
                    // the pager is over 800 px tall on release. Going back needs a shrink of over
                    // 100 px from the height at the press.
                    if (getHeight() > normal_hight * 2 && listener != null) {
                        state = STATE_DOWN_FULL;
                        listener.onViewListener(STATE_DOWN_FULL);
                    }
                } else if (state == STATE_DOWN_FULL) {
                    if (full_hight - getHeight() > 100 && listener != null) {
                        state = STATE_NORMAL;
                        listener.onViewListener(STATE_NORMAL);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("MyViewPage", "onTouchEvent");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("MyViewPage", "donw");
            // Repeats the parent no-intercept request for presses and moves that reach the
            // ViewPager's own touch handling.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.e("MyViewPage","downP.x:"+ downP.x);
            Log.e("MyViewPage","curP.x:"+ curP.x);
            Log.e("MyViewPage","downP.y:"+ downP.y);
            Log.e("MyViewPage","curP.y:"+ curP.y);
        }
        return super.onTouchEvent(event);
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }
}
