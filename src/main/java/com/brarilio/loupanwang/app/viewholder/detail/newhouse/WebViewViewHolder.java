/*
 * Caches a row's WebView, title text, plain line View and LinearLayout container; this WebView is
 * android.webkit's, so the layout's wv_detail must be that class or the cast throws.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class WebViewViewHolder extends RecyclerView.ViewHolder{
    public WebView wb;
    public TextView tv_title;
    public View line;
    public LinearLayout ll_web;
    public WebViewViewHolder(View view) {
        super(view);
        wb = (WebView) view.findViewById(R.id.wv_detail);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        line = view.findViewById(R.id.line);
        ll_web = (LinearLayout) view.findViewById(R.id.ll_web);
    }
}
