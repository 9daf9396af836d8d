/*
 * Wraps one RecyclerView row and caches its text, a plain View and a LinearLayout, found once for
 * direct use in binding.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class IndexTagHolder extends RecyclerView.ViewHolder{

    public TextView tv_txt;
    public View v_color;
    public LinearLayout ll_content;

    public IndexTagHolder(View view) {
        super(view);
        tv_txt = (TextView) view.findViewById(R.id.tv_txt);
        // No cast is needed, so any View type is accepted for this id.
        v_color = view.findViewById(R.id.v_color);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    }
}
