/*
 * A title-less dialog whose content is a row holding a spinner and a text view, both built in
 * code. setText brings the spinner back with a new text. The finish path shows only the message,
 * waits one second on a Handler, then dismisses the dialog and notifies the listener.
 */
package com.brarilio.loupanwang.app.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a text. setFinishSuccess/setFinishFailure show the message without the spinner,
 * then close the dialog after a second and report state 1 (success) or 0 (failure).
 */
public class LoadingDialog extends Dialog {
    private ProgressBar pb;
    private TextView tv;
    private OnLoadingDialogResultListener listener;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 16 dp to px with the screen density, e.g. 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(pad, pad, pad, pad);
        pb = new ProgressBar(context);
        tv = new TextView(context);
        tv.setPadding(pad, 0, 0, 0);
        ll.addView(pb);
        ll.addView(tv);
        setContentView(ll);
    }

    public void setText(String text) {
        // Shows the spinner again in case an earlier finish call hid it.
        pb.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    public void setFinishSuccess(String msg) {
        finish(msg, 1);
    }

    public void setFinishFailure(String msg) {
        finish(msg, 0);
    }

    private void finish(String msg, final int state) {
        pb.setVisibility(View.GONE);
        tv.setText(msg);
        // new Handler() binds to the calling thread's looper, so finish must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                // The listener field is read only when the delay ends, so a listener set during
                // that second is the one called. The tag passed is always 0.
                if (listener != null)
                    listener.dialogResult(0, state);
            }
        }, 1000);
    }

    public void setOnLoadingDialogResultListener(OnLoadingDialogResultListener listener) {
        this.listener = listener;
    }

    public interface OnLoadingDialogResultListener {
        void dialogResult(int tag, int state);
    }
}
