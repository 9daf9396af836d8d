package com.brarilio.loupanwang.commoninterface;

public interface ViewListener {

    /**
     * The position is the only argument, and no view or data is passed.
     */
    void onViewListener(int position);
}
