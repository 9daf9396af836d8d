/*
 * Receiver that passes each non-null intent it receives to a callback. The callback is the
 * constructing Context when that Context implements the nested interface; otherwise a subclass can
 * set one through the protected setter. With no callback set, broadcasts are ignored.
 */
package com.brarilio.loupanwang.app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于接收APP自定义的广播,收到广播后交给回调处理
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {
    private BaseBroadcastReceiverStateCallback mCallBack;


    protected void setBaseBroadcastReceiverStateCallback(BaseBroadcastReceiverStateCallback callBack) {
        mCallBack = callBack;
    }

    public BaseBroadcastReceiver(Context context) {

        // A Context that does not implement the callback leaves mCallBack null until a subclass
        // sets it.
        if (context instanceof BaseBroadcastReceiverStateCallback) {
            setBaseBroadcastReceiverStateCallback((BaseBroadcastReceiverStateCallback) context);
        }

        // Turns on the platform's debugging aid for mismatched register and unregister calls for
        // this receiver.
        setDebugUnregister(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Only intents that are non-null and have a callback to go to are forwarded; anything else
        // is ignored without any log.
        if (null != intent) {
            if (null != mCallBack) {
                //这里一般回调就可以了,就不需要在onReceive方法里面做什么了
                mCallBack.onCustomBroadcastReceiverReceive(context, intent);
            }


        }
    }

    public interface BaseBroadcastReceiverStateCallback {
        /***
         * 功能：回调
         * @param context
         * @param intent
         */
        public void onCustomBroadcastReceiverReceive(Context context, Intent intent);

    }
}
