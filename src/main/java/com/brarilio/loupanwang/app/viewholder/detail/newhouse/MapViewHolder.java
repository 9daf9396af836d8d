/*
 * Prepares an embedded map row: it takes the map from the MapView and turns off scroll gestures,
 * clicks and long clicks, so drags and taps on the map do nothing, and it keeps the text and
 * layout children for the adapter.
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.brarilio.loupanwang.R;

public class MapViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout ll_next;
    public LinearLayout ll_zb;
    public MapView mapView;
    public TextView tv_add;
    public TextView tv_around;
    public BaiduMap map;
    public MapViewHolder(View itemView) {
        super(itemView);
        ll_next = (LinearLayout) itemView.findViewById(R.id.ll_next);
        ll_zb = (LinearLayout) itemView.findViewById(R.id.ll_zb);
        mapView = (MapView) itemView.findViewById(R.id.bmapView);
        tv_add = (TextView) itemView.findViewById(R.id.tv_add);
        tv_around = (TextView) itemView.findViewById(R.id.tv_around);
        map = mapView.getMap();
        map.getUiSettings().setScrollGesturesEnabled(false);
        mapView.setClickable(false);
        mapView.setLongClickable(false);
        // INVISIBLE hides the map but keeps its space in the layout; the map stays hidden until
        // some caller makes it visible.
        mapView.setVisibility(View.INVISIBLE);
    }
}
