/*
 * Caches tv_price, tv_state, tv_add and the iv_calculator icon of an info row, found by id once so
 * each bind only writes to these public fields instead of calling findViewById again.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class InfoViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_price;
    public ImageView iv_calculator;
    public TextView tv_state;
    public TextView tv_add;

    public InfoViewHolder(View itemView) {
        super(itemView);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        iv_calculator = (ImageView) itemView.findViewById(R.id.iv_calculator);
        tv_state = (TextView) itemView.findViewById(R.id.tv_state);
        tv_add = (TextView) itemView.findViewById(R.id.tv_add);
    }
}
