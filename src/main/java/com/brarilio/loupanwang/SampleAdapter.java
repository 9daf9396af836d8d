/*
 * Feeds a RecyclerView with one header row of six icon tags, a row for each number in `list`, and
 * one "load more" footer row. Position 0 is always the header and the last position is always the
 * footer, so item rows are shifted by one against the list. `getItemViewType` assigns one of three
 * type codes, `onCreateViewHolder` inflates a layout for that code, and `onBindViewHolder` fills
 * the holder by its class. One click listener, set through `setOnTagClickListennr`, is attached to
 * all six header tags and to the footer.
 */
package com.brarilio.loupanwang;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    /**
     * Filled with 0 to 9 by the constructor; the adapter reads it on every count and bind.
     */
    private List<Integer> list=new ArrayList<>();
    /**
     * Returns the adapter's own list, so callers can change the rows, which then show after a
     * RecyclerView notify call.
     */
    public List<Integer> getList() {
        return list;
    }
    public SampleAdapter(Context context){
        mContext=context;
        //初始化数据
        for(int i=0;i<10;++i){
            // The item at position 1 therefore shows "0" and the item at position 10 shows "9".
            list.add(i);
        }
    }
    @Override
    public int getItemCount() {
        // Two extra rows for the header and the footer: 10 numbers give 12 positions, with the
        // header at 0, items at 1 to 10 and the footer at 11.
        return list.size()+2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header check runs first. With an empty list the header is at 0 and the footer at 1.
        if (position==0){
            return TYPE_HEADER;
        }
        // With 12 rows, position 11 gives 11+1 == 12, so it is the footer; positions 1 to 10 are
        // items.
        return position+1==getItemCount()?TYPE_FOOTER:TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ((ItemViewHolder) holder).textView.setText(String.valueOf(list.get(position-1)));

        }else if (holder instanceof HeaderViewHolder) {
            // Icons are matched by index to the TextViews in `tvs`, so both arrays must keep the
            // same length and order.
            int[] imgSrc = new int[]{R.mipmap.ic_index_new_house, R.mipmap.ic_index_2hands, R.mipmap.ic_index_rent,R.mipmap.ic_index_calculator,R.mipmap.ic_index_info,R.mipmap.ic_index_tg };
            TextView[] tvs=new TextView[]{ ((HeaderViewHolder) holder).tv_new_house, ((HeaderViewHolder) holder).tv_2hands, ((HeaderViewHolder) holder).tv_rent,((HeaderViewHolder) holder).tv_calculator,((HeaderViewHolder) holder).tv_info,((HeaderViewHolder) holder).tv_tg};
            for (int i = 0; i <imgSrc.length ; i++) {
                Drawable drawable = mContext.getResources().getDrawable(imgSrc[i]);
                if (drawable != null) {
                    // `setCompoundDrawables` draws a drawable at its current bounds, so without
                    // bounds the icon would not appear; each icon is 120 by 120 pixels.
                    drawable.setBounds(0, 0, 120, 120);
                }
                // Puts the icon above the tag's text.
                tvs[i].setCompoundDrawables(null, drawable, null, null);
                tvs[i].setCompoundDrawablePadding(10);
                // The listener is read at bind time, so it must be set before the header is bound,
                // or the tags keep the old value until they are bound again.
                tvs[i].setOnClickListener(onTagClickListennr);
            }

        } else if(holder instanceof FooterViewHolder){
            ((FooterViewHolder) holder).tv_load.setOnClickListener(onTagClickListennr);
        }
    }
    /**
     * Package-private and shared by the header tags and the footer; null until the setter is
     * called.
     */
    View.OnClickListener onTagClickListennr;

    public void setOnTagClickListennr(View.OnClickListener onTagClickListennr) {
        this.onTagClickListennr = onTagClickListennr;
    }
    private static final int TYPE_ITEM =0;
    private static final int TYPE_FOOTER=1;
    private static final int TYPE_HEADER=2;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a type code other than the three below; `getItemViewType` returns only
        // those three.
        RecyclerView.ViewHolder holder=null;
        if (viewType==TYPE_ITEM){
            // Inflated without a parent, so the root's XML layout params are not applied; the next
            // line sets full-width, wrap-content params instead.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            holder=new ItemViewHolder(view);
        }else if(viewType==TYPE_FOOTER){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            holder=new FooterViewHolder(view);
        }else if(viewType==TYPE_HEADER){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.index_tags, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            holder=new HeaderViewHolder(view);
        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public ItemViewHolder(View view){
            super(view);
            textView= (TextView) view.findViewById(R.id.text);
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView tv_new_house,tv_2hands,tv_rent,tv_calculator,tv_info,tv_tg;
        public HeaderViewHolder(View view){
            super(view);
            tv_new_house= (TextView) view.findViewById(R.id.tv_new_house);
            tv_2hands=(TextView) view.findViewById(R.id.tv_2hands);
            tv_rent=(TextView) view.findViewById(R.id.tv_rent);
            tv_calculator=(TextView) view.findViewById(R.id.tv_calculator);
            tv_info=(TextView) view.findViewById(R.id.tv_info);
            tv_tg=(TextView) view.findViewById(R.id.tv_tg);

        }
    }
    class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView tv_load;
        public FooterViewHolder(View view){
            super(view);
            tv_load=(TextView)view.findViewById(R.id.tv_load_more);
        }
    }
}
