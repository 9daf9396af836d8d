/*
 * Callback reporting a clicked view, its position and the history activity's row holder.
 */
package com.brarilio.loupanwang.commoninterface;

import android.view.View;

import com.brarilio.loupanwang.app.main.activity.CalculatorHistoryActivity;

public interface ItemViewClickListener {

    void onViewClick(View view, int position, CalculatorHistoryActivity.ItemHodler holder);
}
