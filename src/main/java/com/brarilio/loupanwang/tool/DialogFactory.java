/*
 * Static helpers that build, show and return dialogs: a full-width menu anchored at the bottom, a
 * fully configurable custom dialog, and a dismiss that accepts null. Callers keep the returned
 * dialog so they can close it later with dismissDialog.
 */
package com.brarilio.loupanwang.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brarilio.loupanwang.R;

public class DialogFactory {

    /**
     * Shows view as a full-width menu at the bottom of the screen.
     */
    public static Dialog showMenuDialog(Activity activity, View view) {
        // MenuDialogStyle supplies the look; the window settings below fix only position and size.
        Dialog dialog = new Dialog(activity, R.style.MenuDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window spans the full width and takes the height of its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    /**
     * Shows contentView with the layout params in a dialog of the given theme. The title, the
     * four listeners and the window gravity may be null (a null gravity keeps the theme's).
     */
    public static Dialog showCustomDialog(Activity activity, int themeResId, CharSequence title,
            DialogInterface.OnShowListener showListener, DialogInterface.OnCancelListener cancelListener,
            DialogInterface.OnDismissListener dismissListener, DialogInterface.OnKeyListener keyListener,
            Integer gravity, View contentView, ViewGroup.LayoutParams params, boolean cancelable,
            boolean canceledOnTouchOutside) {
        Dialog dialog = new Dialog(activity, themeResId);
        dialog.setTitle(title);
        dialog.setOnShowListener(showListener);
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnKeyListener(keyListener);
        // The null check comes before unboxing, which would throw on null.
        if (gravity != null) {
            dialog.getWindow().setGravity(gravity);
        }
        // params describe how contentView sits in the dialog's content area.
        dialog.setContentView(contentView, params);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable. So cancelable false
        // with canceledOnTouchOutside true still leaves it cancelable, back key included.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Null and already closed dialogs are ignored, so this may be called more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
