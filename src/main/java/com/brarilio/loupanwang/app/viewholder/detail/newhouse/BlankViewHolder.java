/*
 * Holds the ll_blank LinearLayout of a row so an adapter can change its size or visibility on bind
 * without another lookup.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brarilio.loupanwang.R;

public class BlankViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout ll_blank;
    public BlankViewHolder(View view){
        super(view);
        ll_blank = (LinearLayout) view.findViewById(R.id.ll_blank);
    }
}
