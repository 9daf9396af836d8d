/*
 * Presents a fixed array to the wheel: the count is the array length, and each item is a TextView
 * showing the item's text, styled the same way every time. It offers no empty-item view and keeps
 * no observers.
 */
package com.brarilio.loupanwang.app.customviews.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each item's toString() in a centred TextView. The items never change, so observers are
 * not kept.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A TextView passed in is restyled and reused; anything else, including null, gets a new
        // one.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 8 dp of vertical padding in px. Because WheelView measures item 0 to get its row height,
        // this padding is part of every row.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setTextColor(0xFF585858);
        // items[index] must not be null, or toString throws.
        tv.setText(items[index].toString());
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
