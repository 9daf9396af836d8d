/*
 * Keeps a row's text, progress bar and enclosing LinearLayout, each found by id once, so an
 * adapter can set the text and show or hide the progress bar on bind without repeated findViewById
 * calls.
 */
package com.brarilio.loupanwang.app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class SimpleTextLoadHolder extends RecyclerView.ViewHolder {
    public TextView tv_txt;
    public ProgressBar pb_load;
    public LinearLayout ll_item;

    public SimpleTextLoadHolder(View itemView) {
        super(itemView);
        tv_txt = (TextView) itemView.findViewById(R.id.tv_txt);
        pb_load = (ProgressBar) itemView.findViewById(R.id.pb_load);
        ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
    }
}
