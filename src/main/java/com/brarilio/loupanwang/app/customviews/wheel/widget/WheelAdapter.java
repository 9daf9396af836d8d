package com.brarilio.loupanwang.app.customviews.wheel.widget;

/**
 * Text source for wheel items. getItem may return null, and getMaximumLength gives the longest
 * text length.
 */
public interface WheelAdapter {
    /**
     * 获取children的总个数
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 获取单个children的数据
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);

    /**
     * 获取该Wheel的最长文本的长度
     * @return the maximum length of text item
     */
    int getMaximumLength();
}
