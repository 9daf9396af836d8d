/*
 * Wraps a RecyclerView row showing a text and a progress bar, looked up once from the row view so
 * binding code can set them directly.
 */
package com.brarilio.loupanwang.app.viewholder.index;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class StateHolder extends RecyclerView.ViewHolder {

    public TextView tv_txt;
    public ProgressBar pb_load;

    public StateHolder(View view) {
        super(view);
        tv_txt = (TextView) view.findViewById(R.id.tv_txt);
        pb_load = (ProgressBar) view.findViewById(R.id.pb_load);
    }
}
