package com.brarilio.loupanwang.commoninterface;

public interface ViewListener {

    /**
     * The state is the only argument, and no view or data is passed.
     */
    void onViewListener(int state);
}
