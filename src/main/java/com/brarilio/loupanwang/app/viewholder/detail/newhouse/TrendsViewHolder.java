/*
 * Looks up the trends row's number, title, content, time and detail text views and its content
 * container once, keeping them as public fields for the code that binds the row.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

/**
 * Caches the views of the house trends block (detail_trends).
 */
public class TrendsViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_num;
    public TextView tv_title;
    public TextView tv_content;
    public TextView tv_time;
    public LinearLayout ll_content;
    public TextView tv_detail;

    public TrendsViewHolder(View itemView) {
        super(itemView);
        tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        // The view with id ll_content must be a LinearLayout or a subclass of it, or this cast
        // throws ClassCastException.
        ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
    }
}
