package com.brarilio.loupanwang.app.customviews.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter fot the wheel view.
 */
public interface WheelViewAdapter {

	/**
	 * 获取view的总个数
	 * @return the view count
	 */
	int getItemsCount();

	/**
	 * 获取view
	 * @param index the item index
	 * @param convertView the old view to rescle
	 * @param parent the parent view group
	 * @return the view at specified index
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取空的view
	 * @param convertView the old empty view
	 * @param parent the parent view group
	 * @return the empty view
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册observer
	 * @param observer the registerer
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销observer
	 * @param observer the cancler
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

}
