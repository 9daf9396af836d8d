/*
 * Holds three views of a banner row, the MyViewPage found by the vp id, the ll_banner_dot
 * LinearLayout and the rl_content RelativeLayout, looked up once so binding code can reuse them.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.customviews.MyViewPage;

public class ViewPageViewHolder extends RecyclerView.ViewHolder{
    public MyViewPage viewPager;
    public LinearLayout ll_banner_dot;
    public RelativeLayout rl_content;
    public ViewPageViewHolder(View view) {
        super(view);
        viewPager = (MyViewPage) view.findViewById(R.id.vp);
        ll_banner_dot = (LinearLayout) view.findViewById(R.id.ll_banner_dot);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
    }
}
