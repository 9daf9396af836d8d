// Stand-in for UltimateRecyclerView's sticky-header adapter: header ids (negative: no header) and header views.
package com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
	long getHeaderId(int position);
	VH onCreateHeaderViewHolder(ViewGroup parent);
	void onBindHeaderViewHolder(VH holder, int position);
	int getItemCount();
}
