/*
 * A LinearLayoutManager that only passes the context to the base class, so it lays items out
 * vertically.
 */
package com.brarilio.loupanwang.app.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class SlLinearLayoutManager extends LinearLayoutManager {

    public SlLinearLayoutManager(Context context) {
        super(context);
    }
}
