// Stand-in for MarqueeView: a ViewFlipper showing the given lines one after another (every 3 s by default)
// and reporting taps on the line shown.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {
	private OnItemClickListener listener;

	public MarqueeView(Context context, AttributeSet attrs) {
		// The mv* attributes that MarqueeView reads (interval, text size, colour, animation) are
		// ignored here, and lines change without its slide animation.
		super(context, attrs);
	}

	public void startWithList(List<? extends CharSequence> lines) {
		stopFlipping();
		removeAllViews();
		for (int i = 0; i < lines.size(); i++) {
			final int position = i;
			final TextView tv = new TextView(getContext());
			tv.setText(lines.get(i));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onItemClick(position, tv);
				}
			});
			addView(tv);
		}
		if (lines.size() > 1) startFlipping();
	}

	public void setOnItemClickListener(OnItemClickListener l) { listener = l; }

	public interface OnItemClickListener {
		void onItemClick(int position, TextView textView);
	}
}
