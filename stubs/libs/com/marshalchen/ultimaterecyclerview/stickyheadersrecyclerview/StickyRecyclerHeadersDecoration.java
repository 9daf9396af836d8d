// Stand-in for UltimateRecyclerView's StickyRecyclerHeadersDecoration (vertical lists): makes room for and
// draws a header above the first item of each header group, and keeps the top item's header stuck at the top
// until the next header pushes it up.
package com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
	final StickyRecyclerHeadersAdapter adapter;
	/**
	 * Headers are cached by id and bound only once; the library's decoration offers
	 * invalidateHeaders() to drop this cache, which this stub lacks.
	 */
	private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();
	private final Map<Integer, Rect> drawn = new HashMap<>();

	public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
		this.adapter = adapter;
	}

	private boolean hasNewHeader(int position) {
		long id = adapter.getHeaderId(position);
		return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
	}

	@SuppressWarnings("unchecked")
	View getHeaderView(RecyclerView parent, int position) {
		long id = adapter.getHeaderId(position);
		RecyclerView.ViewHolder h = headers.get(id);
		if (h == null) {
			h = adapter.onCreateHeaderViewHolder(parent);
			adapter.onBindHeaderViewHolder(h, position);
			headers.put(id, h);
		}
		View v = h.itemView;
		int w = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
		if (v.getWidth() != w || v.isLayoutRequested()) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			int hs = lp != null && lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
					: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), hs);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		return v;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
			// The offset always goes on top; the library's decoration also handles horizontal and
			// reversed layouts.
			outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		drawn.clear();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) continue;
			boolean isNew = hasNewHeader(position);
			if (i > 0 && !isNew) continue;
			View header = getHeaderView(parent, position);
			int top = child.getTop() - (isNew ? header.getHeight() : 0);
			if (i == 0) {
				top = Math.max(top, parent.getPaddingTop());
				for (int j = 1; j < parent.getChildCount(); j++) {
					View next = parent.getChildAt(j);
					int p = parent.getChildAdapterPosition(next);
					if (p != RecyclerView.NO_POSITION && hasNewHeader(p)) {
						top = Math.min(top, next.getTop() - getHeaderView(parent, p).getHeight() - header.getHeight());
						break;
					}
				}
			}
			int left = parent.getPaddingLeft();
			c.save();
			c.translate(left, top);
			header.draw(c);
			c.restore();
			drawn.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
		}
	}

	// Adapter position of the header drawn under (x, y), or -1.
	int findHeaderPositionUnder(int x, int y) {
		for (Map.Entry<Integer, Rect> e : drawn.entrySet()) {
			if (e.getValue().contains(x, y)) return e.getKey();
		}
		return -1;
	}
}
