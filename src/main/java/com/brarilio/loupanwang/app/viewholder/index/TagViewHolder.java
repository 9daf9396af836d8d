/*
 * Wraps a RecyclerView row view, exposing public fields for eight LinearLayouts, eight ImageViews,
 * a RelativeLayout and a ViewPager.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class TagViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout ll_banner_dot, ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7;
    public ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7,iv_8;
    public RelativeLayout rl_vp;
    public ViewPager vp;

    public TagViewHolder(View view, View.OnClickListener onTagClickListennr, Context context) {
        // The base holder keeps the view as its item view, which RecyclerView recycles together
        // with this holder.
        super(view);
    }
}
