/*
 * Generic RecyclerView adapter configured entirely by maps keyed on view type. For each type it
 * holds a layout id, a list of child view ids, and a list of data keys in the same order as those
 * ids. A row's type comes from the itemType array, or is 0 when that array is null. The holder is
 * built with that type's view ids and the current click listener. Binding pairs the i-th view with
 * the value stored under the i-th key in the row's HashMap. TextViews take a String or Spanned
 * value, and ImageViews take a URI string loaded through the universal image loader or a ready
 * Bitmap.
 */
package com.brarilio.loupanwang.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilio.loupanwang.app.viewholder.CommRecyclerViewHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CommRecyclerAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private ArrayList<HashMap<String, Object>> mData;
    private int[] itemType;
    private HashMap<Integer, Integer> itemLayoutIdByItemType;
    private HashMap<Integer, int[]> itemViewIdsByItemType;
    private HashMap<Integer, String[]> valueKeysByItemType;
    private Context mContext;
    private RecycleViewItemClickListener mItemClickListener;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public CommRecyclerAdapter(Context context,
                               int[] itemType,
                               ArrayList<HashMap<String, Object>>
                                       data,
                               HashMap<Integer, Integer> itemLayoutIdByItemType,
                               HashMap<Integer, int[]> itemViewIdsByItemType,
                               HashMap<Integer, String[]> valueKeysByItemType) {

        this.mContext = context;
        this.mData = data;
        this.itemType = itemType;
        this.itemLayoutIdByItemType = itemLayoutIdByItemType;
        this.itemViewIdsByItemType = itemViewIdsByItemType;
        this.valueKeysByItemType = valueKeysByItemType;
    }

    @Override
    public int getItemViewType(int position) {
        // With itemType given, position is an index into it, so itemType must be at least as long
        // as the count reported by getItemCount.
        return (itemType != null) ? itemType[position] : 0;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type needs an entry in itemLayoutIdByItemType: a missing key yields null, and
        // unboxing it to the int layout id throws.
        View view = LayoutInflater.from(mContext).inflate(itemLayoutIdByItemType.get(viewType), parent, false);
        // Replaces the params from inflation so that each row spans the full width and wraps its
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is passed by value when the holder is created, so setmItemClickListener
        // must run before holders are created; holders that already exist keep the listener they
        // were given.
        return new CommRecyclerViewHolder(view, itemViewIdsByItemType.get(viewType), mItemClickListener);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {

        int currentItemType = getItemViewType(position);

        //取出该类型的View id和数据key
        int[] itemViewIds = itemViewIdsByItemType.get(currentItemType);
        // dataKeys must have at least as many entries as itemViewIds, because the same index i is
        // used in both arrays.
        String[] dataKeys = valueKeysByItemType.get(currentItemType);
        HashMap<String, Object> itemData = mData.get(position);

        for (int i = 0; i < itemViewIds.length; i++) {
            View view = holder.views.get(itemViewIds[i]);
            Object data = itemData.get(dataKeys[i]);

            // The switch matches the exact simple class name, so a subclass such as Button has a
            // different name and is left unbound.
            String strClassName = view.getClass().getSimpleName();
            switch (strClassName) {
                case "TextView":
                    // A Spanned value keeps its styling; any other value is cast to String, so a
                    // non-String value such as an Integer throws ClassCastException.
                    if (data instanceof Spanned) {
                        ((TextView) view).setText((Spanned) data);
                    } else
                        ((TextView) view).setText((String) data);
                    break;
                case "ImageView": {

                    // Any other value type leaves the ImageView untouched, so a recycled view
                    // keeps the image from its previous row.
                    if (data instanceof String) {
                        imageLoader.displayImage((String) data, (ImageView) view);
                    } else if (data instanceof Bitmap) {
                        ((ImageView) view).setImageBitmap((Bitmap) data);
                    }

                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from itemType when given (mData then needs as many rows), else from mData.
        return (itemType != null) ? itemType.length : mData.size();
    }

    /**
     * Affects only holders created after this call, as explained at onCreateViewHolder.
     */
    public void setmItemClickListener(RecycleViewItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }


}
