/*
 * Looks up five TextViews of an item layout once, in the constructor, and exposes them as public
 * fields for an adapter to fill on each bind; a missing id leaves its field null.
 */
package com.brarilio.loupanwang.app.viewholder.detail.YouHui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class YouHuiInfoViewHolder extends RecyclerView.ViewHolder{
    public TextView tv_title;
    public TextView tv_price;
    public TextView tv_zone;
    public TextView tv_time;
    public TextView tv_person;
    public YouHuiInfoViewHolder(View itemView) {
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_zone = (TextView) itemView.findViewById(R.id.tv_zone);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_person = (TextView) itemView.findViewById(R.id.tv_person);
    }
}
