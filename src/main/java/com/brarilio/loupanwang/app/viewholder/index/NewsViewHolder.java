/*
 * Wraps one RecyclerView row and caches four TextViews, an ImageView and the row LinearLayout,
 * found once so binding code can set them directly.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class NewsViewHolder extends RecyclerView.ViewHolder{

    public TextView tv_time,tv_view_num,tv_title,tv_from;
    public ImageView iv_icon;
    public LinearLayout ll_item;

    public NewsViewHolder(View view) {
        super(view);
        // Each id must exist in the row layout with the cast type, or the field is null or the
        // cast throws.
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_view_num = (TextView) view.findViewById(R.id.tv_view_num);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_from = (TextView) view.findViewById(R.id.tv_from);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
    }
}
