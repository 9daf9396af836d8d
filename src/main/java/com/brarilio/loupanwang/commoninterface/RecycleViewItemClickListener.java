/*
 * Receives a clicked row's view, adapter position, bound data and integer tag.
 */
package com.brarilio.loupanwang.commoninterface;

import android.view.View;

import com.brarilio.loupanwang.app.bean.POJO;

public interface RecycleViewItemClickListener {

    void onItemClick(View v, int pos, POJO data,int tag);
}
