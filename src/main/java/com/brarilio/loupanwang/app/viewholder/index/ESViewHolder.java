/*
 * Wraps one RecyclerView row and caches five TextViews, an ImageView and the row's LinearLayout,
 * so binding code can reach them without repeated lookups.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class ESViewHolder extends RecyclerView.ViewHolder{

    public TextView tv_name,tv_room,tv_size,tv_add,tv_price;
    public ImageView iv_icon;
    public LinearLayout ll_item;

    public ESViewHolder(View view) {
        super(view);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_room = (TextView) view.findViewById(R.id.tv_room);
        tv_size = (TextView) view.findViewById(R.id.tv_size);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        // The LinearLayout cast fails if the view with this id is another type; a missing id
        // leaves the field null.
        ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
    }
}
