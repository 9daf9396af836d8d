/*
 * Holds one TextView, found by the tv_txt id, for list rows that show only text.
 */
package com.brarilio.loupanwang.app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class SimpleTextHolder extends RecyclerView.ViewHolder {
    public TextView tv_txt;
    public SimpleTextHolder(View itemView) {
        super(itemView);
        tv_txt = (TextView)itemView.findViewById(R.id.tv_txt);
    }
}
