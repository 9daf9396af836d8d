/*
 * Caches a row's child views by resource id and reports taps on the whole row to a
 * RecycleViewItemClickListener, passing the row view and its adapter position.
 */
package com.brarilio.loupanwang.app.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;

import java.util.HashMap;

public class CommRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public HashMap<Integer,View> views;
    RecycleViewItemClickListener mItemClickListener;

    public CommRecyclerViewHolder(View itemView,int[] ids,RecycleViewItemClickListener listener) {
        super(itemView);
        mItemClickListener = listener;
        // With null ids the map is never created, so views stays null and callers must not read
        // it.
        if(ids!=null){
            views = new HashMap<>();
            for(int i:ids){
                views.put(i,itemView.findViewById(i));
            }
        }
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mItemClickListener !=null){
            mItemClickListener.onItemClick(itemView,getAdapterPosition(),null,0);
        }
    }
}
