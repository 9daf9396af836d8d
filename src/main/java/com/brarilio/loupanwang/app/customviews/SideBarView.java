/*
 * A View subclass with only a constructor and a callback interface; it adds no drawing or touch
 * handling and never calls the listener itself.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Letter index bar. Only its listener type is used: SelectCityActivity implements it.
 */
public class SideBarView extends View {

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
