/*
 * Resolves the eight TextViews and the calculator ImageView of a detail row once, when the holder
 * is built, and exposes them as public fields that the owning adapter writes on every bind.
 */
package com.brarilio.loupanwang.app.viewholder.detail.esf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class BaseViewHolder extends RecyclerView.ViewHolder{
    public TextView tv_price;
    public TextView tv_style;
    public TextView tv_year;
    public TextView tv_perprice;
    public TextView tv_size;
    public TextView tv_orientation;
    public TextView tv_floor;
    public TextView tv_decoration;
    public ImageView iv_calculator;

    public BaseViewHolder(View itemView) {
        super(itemView);
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_style = (TextView) itemView.findViewById(R.id.tv_style);
        tv_year = (TextView) itemView.findViewById(R.id.tv_year);
        tv_perprice = (TextView) itemView.findViewById(R.id.tv_perprice);
        tv_size = (TextView) itemView.findViewById(R.id.tv_size);
        tv_orientation = (TextView) itemView.findViewById(R.id.tv_orientation);
        tv_floor = (TextView) itemView.findViewById(R.id.tv_floor);
        tv_decoration = (TextView) itemView.findViewById(R.id.tv_decoration);
        // The calculator icon is found like the text fields but gets no listener here, so any tap
        // handling has to be attached by whoever binds this holder.
        iv_calculator = (ImageView) itemView.findViewById(R.id.iv_calculator);
    }
}
