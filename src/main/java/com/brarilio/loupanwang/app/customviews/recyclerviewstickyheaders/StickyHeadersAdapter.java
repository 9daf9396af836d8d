package com.brarilio.loupanwang.app.customviews.recyclerviewstickyheaders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The adapter assigns sticky header ids to items in the recycler view.
 *
 * Sticky headers exhibit sticky behavior, and will stick to the top of the view until the next
 * sticky header pushes it out of the way.
 */
public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Creates a new header view.
     *
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    HeaderViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Updates the header view to reflect the header data for the given position
     *
     * @param viewHolder the header view holder
     * @param position the header's item position
     */
    void onBindViewHolder(HeaderViewHolder viewHolder, int position);

}
