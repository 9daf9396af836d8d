/*
 * Plain ScrollView with only the two-argument constructor used when inflating from XML.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ComScrollView extends ScrollView {

    public ComScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
