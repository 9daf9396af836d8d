/*
 * Wraps one RecyclerView row, caches its text, image and layout views, and turns a click on the
 * row's LinearLayout into a call on the constructor's listener. The adapter stores the bound item
 * and an integer tag through the two setters; onClick passes the clicked view, current adapter
 * position, that item and that tag on.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;

public class NewHouseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public TextView tv_distence,tv_name,tv_state,tv_zone,tv_add,tv_style,tv_price;
    public ImageView iv_icon,iv_youhui,iv_distance_icon;
    public LinearLayout ll_item;
    private RecycleViewItemClickListener itemClickListener;
    private int tag;
    private POJO data;

    public NewHouseViewHolder(View view, RecycleViewItemClickListener onItemClickListener) {
        super(view);
        this.itemClickListener = onItemClickListener;
        tv_distence = (TextView) view.findViewById(R.id.tv_distence);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tv_zone = (TextView) view.findViewById(R.id.tv_zone);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_style = (TextView) view.findViewById(R.id.tv_style);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        iv_youhui = (ImageView) view.findViewById(R.id.iv_youhui);
        ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        iv_distance_icon = (ImageView) view.findViewById(R.id.iv_distance_icon);
        // Only ll_item gets the handler; the listener must be non-null, since onClick calls it
        // unchecked.
        ll_item.setOnClickListener(this);
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setData(POJO data){
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // Before setData and setTag run, data is null and tag is 0; getAdapterPosition gives
        // RecyclerView.NO_POSITION (-1) for an unbound holder.
        itemClickListener.onItemClick(v,getAdapterPosition(),data,tag);
    }
}
