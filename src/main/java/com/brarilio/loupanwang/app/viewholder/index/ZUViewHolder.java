/*
 * Wraps one RecyclerView row, holding five TextViews, an ImageView and the row LinearLayout found
 * once at creation, so each bind sets content without searching the view tree.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class ZUViewHolder extends RecyclerView.ViewHolder{

    public TextView tv_name,tv_room,tv_size,tv_add,tv_price;
    public ImageView iv_icon;
    public LinearLayout ll_item;

    public ZUViewHolder(View view) {
        super(view);
        // Each cast assumes the layout defines the id with that view type; otherwise it throws
        // ClassCastException.
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_room = (TextView) view.findViewById(R.id.tv_room);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
    }
}
