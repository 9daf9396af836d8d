/*
 * Gives every RecyclerView item the same pixel offset on its left, right and bottom, and adds top
 * space only for the adapter's first item.
 */
package com.brarilio.loupanwang.app.customviews;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space in px around each item: left, right and below, and above the first one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only position 0 gets a top offset, so the gap between two items is one space and not
        // two. An item with no adapter position (-1) gets no top space.
        outRect.set(space, parent.getChildAdapterPosition(view) == 0 ? space : 0, space, space);
    }
}
