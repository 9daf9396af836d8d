/*
 * Wraps a RecyclerView row holding one ImageView, found once at creation so binding code can set
 * its image directly.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brarilio.loupanwang.R;

public class ADViewHolder extends RecyclerView.ViewHolder {

    public ImageView iv_icon;

    public ADViewHolder(View view) {
        super(view);
        this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
    }
}
