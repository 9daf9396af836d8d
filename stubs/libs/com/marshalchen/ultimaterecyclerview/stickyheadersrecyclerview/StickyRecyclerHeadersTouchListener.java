// Stand-in for UltimateRecyclerView's StickyRecyclerHeadersTouchListener: a tap on a drawn header calls
// onHeaderClick(header, position, headerId) and is kept from the list.
package com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class StickyRecyclerHeadersTouchListener implements RecyclerView.OnItemTouchListener {
	private final RecyclerView recyclerView;
	private final StickyRecyclerHeadersDecoration decor;
	private final GestureDetector detector;
	private OnHeaderClickListener listener;

	public StickyRecyclerHeadersTouchListener(RecyclerView recyclerView, StickyRecyclerHeadersDecoration decor) {
		this.recyclerView = recyclerView;
		this.decor = decor;
		detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	public void setOnHeaderClickListener(OnHeaderClickListener l) { listener = l; }

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		if (listener == null || !detector.onTouchEvent(e)) return false;
		int position = decor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
		if (position == -1) return false;
		View header = decor.getHeaderView(recyclerView, position);
		// No click sound is played and the header gets no touch event, unlike the library's
		// listener.
		listener.onHeaderClick(header, position, decor.adapter.getHeaderId(position));
		return true;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
	}

	public interface OnHeaderClickListener {
		void onHeaderClick(View header, int position, long headerId);
	}
}
