// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: a row holder with view look-up helpers.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Looks the view up on every call; the real holder caches it.
		return (T) itemView.findViewById(id);
	}

	public BaseViewHolder setText(int id, CharSequence text) {
		((TextView) getView(id)).setText(text);
		return this;
	}
}
