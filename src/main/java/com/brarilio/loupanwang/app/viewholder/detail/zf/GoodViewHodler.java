/*
 * Wraps one RecyclerView row and caches twelve TextViews found in its layout, letting the adapter
 * set each one's content or look directly during binding without searching the view tree again.
 */
package com.brarilio.loupanwang.app.viewholder.detail.zf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;

public class GoodViewHodler extends RecyclerView.ViewHolder {

    public TextView tv_js,tv_zy,tv_tv,tv_net,tv_kt,tv_rsq,tv_yg,tv_bx,tv_xyj,tv_nq,tv_cw,tv_yt;


    public GoodViewHodler(View itemView) {
        super(itemView);
        // Lookups run once per holder, not once per bind; an id absent from the row layout leaves
        // that field null.
        tv_js = (TextView) itemView.findViewById(R.id.tv_js);
        tv_zy = (TextView) itemView.findViewById(R.id.tv_zy);
        tv_tv = (TextView) itemView.findViewById(R.id.tv_tv);
        tv_net = (TextView) itemView.findViewById(R.id.tv_net);
        tv_kt = (TextView) itemView.findViewById(R.id.tv_kt);
        tv_rsq = (TextView) itemView.findViewById(R.id.tv_rsq);
        tv_yg = (TextView) itemView.findViewById(R.id.tv_yg);
        tv_bx = (TextView) itemView.findViewById(R.id.tv_bx);
        tv_xyj = (TextView) itemView.findViewById(R.id.tv_xyj);
        tv_nq = (TextView) itemView.findViewById(R.id.tv_nq);
        tv_cw = (TextView) itemView.findViewById(R.id.tv_cw);
        tv_yt = (TextView) itemView.findViewById(R.id.tv_yt);
    }
}
