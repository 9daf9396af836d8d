/*
 * Resolves every view of an info row once, in the constructor: nineteen TextViews, one
 * LinearLayout and two ImageViews, each exposed as a public field. The holder sets no text,
 * visibility or listeners itself, so all of that happens in the adapter that creates it.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class BaseInfoViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_kpsj;
    public TextView tv_rzsj;
    public TextView tv_sldz;
    public TextView tv_wylb;
    public TextView tv_xmts;
    public TextView tv_jzlb;
    public TextView tv_zxqk;
    public TextView tv_rjl;
    public TextView tv_lhl;
    /**
     * ll_more is only stored here and no listener is set on it, so whatever it does when tapped
     * must be wired by the code that binds this holder.
     */
    public LinearLayout ll_more;
    public TextView tv_wyf;
    public TextView tv_wygs;
    public TextView tv_kfs;
    public TextView tv_cqnx;
    public TextView tv_xsxkz;
    public TextView tv_zdmj;
    public TextView tv_jzmj;
    public TextView tv_ghhs;
    public TextView tv_cws;
    public TextView tv_borough_content;
    /**
     * iv_more and iv_more2 are separate image views, and nothing here links them to ll_more or to
     * each other, so updating one does not change the other.
     */
    public ImageView iv_more;
    public ImageView iv_more2;
    public BaseInfoViewHolder(View itemView) {
        super(itemView);
        // Each cast assumes the layout uses the matching widget class; a different class throws
        // ClassCastException as soon as the holder is created.
        tv_kpsj = (TextView) itemView.findViewById(R.id.tv_kpsj);
        tv_rzsj = (TextView) itemView.findViewById(R.id.tv_rzsj);
        tv_sldz = (TextView) itemView.findViewById(R.id.tv_sldz);
        tv_wylb = (TextView) itemView.findViewById(R.id.tv_wylb);
        tv_xmts = (TextView) itemView.findViewById(R.id.tv_xmts);
        tv_jzlb = (TextView) itemView.findViewById(R.id.tv_jzlb);
        tv_zxqk = (TextView) itemView.findViewById(R.id.tv_zxqk);
        tv_rjl = (TextView) itemView.findViewById(R.id.tv_rjl);
        tv_lhl = (TextView) itemView.findViewById(R.id.tv_lhl);
        ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
        tv_wyf = (TextView) itemView.findViewById(R.id.tv_wyf);
        tv_wygs = (TextView) itemView.findViewById(R.id.tv_wygs);
        tv_kfs = (TextView) itemView.findViewById(R.id.tv_kfs);
        tv_cqnx = (TextView) itemView.findViewById(R.id.tv_cqnx);
        tv_xsxkz = (TextView) itemView.findViewById(R.id.tv_xsxkz);
        tv_zdmj = (TextView) itemView.findViewById(R.id.tv_zdmj);
        tv_jzmj = (TextView) itemView.findViewById(R.id.tv_jzmj);
        tv_ghhs = (TextView) itemView.findViewById(R.id.tv_ghhs);
        tv_cws = (TextView) itemView.findViewById(R.id.tv_cws);
        tv_borough_content = (TextView) itemView.findViewById(R.id.tv_borough_content);
        iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
        iv_more2 = (ImageView) itemView.findViewById(R.id.iv_more2);
    }
}
