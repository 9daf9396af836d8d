/*
 * Shows toasts from any thread by posting each request to the main looper. Each of the four kinds
 * keeps its own static Toast: short, long, caller-set duration, and centred custom layout. A new
 * request cancels the previous toast of the same kind before showing, so repeated calls replace
 * rather than queue. All toasts use the application context, so no activity is needed.
 */
package com.brarilio.loupanwang.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;

/**
 * @description: 用于显示Toast
 */
public class ToastUtil {

	private static Toast shortToast;
	private static Toast longToast;
	private static Toast customDurationToast;
	private static Toast customHintTextToast;

	public static Toast displayLongToast(final String text) {
		// The Handler on the main looper lets background threads call this; the Toast is created
		// and shown inside the runnable.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Cancelling the previous long toast first keeps only the newest text on screen
				// when calls arrive in quick succession.
				if (longToast != null) {
					longToast.cancel();
				}
				longToast = Toast.makeText(BrariLioApplication.getBrariLioApplicationInstance(), text, Toast.LENGTH_LONG);
				longToast.show();
			}
		});
		return longToast;
	}

	public static Toast displayShortToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (shortToast != null) {
					shortToast.cancel();
				}
				shortToast = Toast.makeText(BrariLioApplication.getBrariLioApplicationInstance(), text, Toast.LENGTH_SHORT);
				shortToast.show();
			}
		});
		return shortToast;
	}

	public static Toast displayCustomDurationToast(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (customDurationToast != null) {
					customDurationToast.cancel();
				}
				// duration is passed to Toast unchanged, normally Toast.LENGTH_SHORT or
				// Toast.LENGTH_LONG.
				customDurationToast = Toast.makeText(BrariLioApplication.getBrariLioApplicationInstance(), text, duration);
				customDurationToast.show();
			}
		});
		return customDurationToast;
	}

	public static Toast displayCustomHintTextToast(final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (customHintTextToast != null) {
					customHintTextToast.cancel();
				}
				// This is built with new Toast and setView so it can use toast_custom_hint_layout;
				// the layout is inflated anew on each call and centred with no offset.
				customHintTextToast = new Toast(BrariLioApplication.getBrariLioApplicationInstance());
				View parent = LayoutInflater.from(BrariLioApplication.getBrariLioApplicationInstance()).inflate(R.layout.toast_custom_hint_layout, null);
				TextView tv_hint = (TextView) parent.findViewById(R.id.tv_hint);
				tv_hint.setText(text);
				customHintTextToast.setView(parent);
				customHintTextToast.setDuration(duration);
				customHintTextToast.setGravity(Gravity.CENTER, 0, 0);
				customHintTextToast.show();
			}
		});
		return customHintTextToast;
	}

}
