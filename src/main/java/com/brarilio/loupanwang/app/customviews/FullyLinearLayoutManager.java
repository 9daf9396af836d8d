/*
 * A LinearLayoutManager that only passes the context, the orientation and the reverse-layout flag
 * to the base class.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager's own auto-measure already sizes a wrap_content RecyclerView to all its
 * items, so nothing is overridden.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
