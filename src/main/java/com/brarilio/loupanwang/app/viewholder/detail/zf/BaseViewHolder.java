/*
 * Wraps one RecyclerView row, caching five TextViews from its layout so binding avoids repeated
 * view lookups.
 */
package com.brarilio.loupanwang.app.viewholder.detail.zf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class BaseViewHolder extends RecyclerView.ViewHolder{

    public TextView tv_price,tv_style,tv_type,tv_location,tv_add;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if the row layout lacks the id, and the cast fails if that view
        // is not a TextView.
        tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        tv_style = (TextView) itemView.findViewById(R.id.tv_style);
        tv_type = (TextView) itemView.findViewById(R.id.tv_type);
        tv_location = (TextView) itemView.findViewById(R.id.tv_location);
        tv_add = (TextView) itemView.findViewById(R.id.tv_add);
    }
}
