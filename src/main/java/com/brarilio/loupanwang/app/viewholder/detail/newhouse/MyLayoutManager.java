/*
 * A LinearLayoutManager that only passes the context to the base class, so it lays items out
 * vertically.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class MyLayoutManager extends LinearLayoutManager {

    public MyLayoutManager(Context context) {
        super(context);
    }
}
