/*
 * Keeps a block's title text view and its nested RecyclerView, found once by id, so binding code
 * can set the title and the inner list directly.
 */
package com.brarilio.loupanwang.app.viewholder.selectcity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

/**
 * Caches the title and the inner grid of a city block (holder_near_city).
 */
public class SelectCityHolder extends RecyclerView.ViewHolder {
    public TextView tv_title;
    public RecyclerView rv_content;

    public SelectCityHolder(View itemView) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        rv_content = (RecyclerView) itemView.findViewById(R.id.rv_content);
    }
}
