/*
 * Holds a row's time and title text views, looked up once by id so binding code can set them
 * without searching the row again.
 */
package com.brarilio.loupanwang.app.viewholder.detail.esf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

/**
 * Caches the title and time text views of the detail title row (esf_detail_title).
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_time;
    public TextView tv_title;

    public TitleViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the row has no view with that id.
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
    }
}
