/*
 * Holds a description row's WebView of the com.tencent.smtt.sdk type; the layout element must be
 * that class or the cast throws.
 */
package com.brarilio.loupanwang.app.viewholder.detail.esf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilio.loupanwang.R;
import com.tencent.smtt.sdk.WebView;

public class DescriptionViewHolder extends RecyclerView.ViewHolder{
    public WebView web_description;

    public DescriptionViewHolder(View itemView) {
        super(itemView);
        web_description = (WebView) itemView.findViewById(R.id.web_description);
    }
}
