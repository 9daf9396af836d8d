/*
 * Lets an object supply what to sort and the sort direction.
 */
package com.brarilio.loupanwang.commoninterface;

public interface NeedPinyinSort {

    /**
     * 获取排序实例的所有实例
     */
    public Object toSort();

    /**
     * 是否升序排列
     */
    public boolean isAsc();
}
