/*
 * Builds the sticky section headers for a mixed list of index items. Both the header id and the
 * header label for a position come from the class of the item just before it. That item is news, a
 * new house, or an IndexHouseInfo that is split by getType() equal to 3 or not. Each header holder
 * is inflated from item_index_tag. Binding sets the label and makes a click on ll_content pass
 * that label to headClickListener when one is set. Position 0 and an empty list get id -1, and
 * binding leaves the header as it is.
 */
package com.brarilio.loupanwang.app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.IndexHouseInfo;
import com.brarilio.loupanwang.app.bean.IndexNewHouse;
import com.brarilio.loupanwang.app.bean.IndexNews;
import com.brarilio.loupanwang.app.viewholder.index.IndexTagHolder;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class BigramHeaderAdapter implements StickyRecyclerHeadersAdapter<IndexTagHolder> {

    private List<Object> items;


    public BigramHeaderAdapter(List<Object> items) {
        this.items = items;
    }

    // 按上一条数据的类型分组：1资讯 2新房 3二手房 4租房
    @Override
    public long getHeaderId(int position) {

        // Stays -1 when position is 0, when the list is empty, or when the previous item is of any
        // other class; for example position 0 always reports -1.
        int headId = -1;
        if (items.size() > 0 && position > 0) {
            Object states = items.get(position - 1);
            if (states instanceof IndexNews) {
                headId = 1;

            } else if (states instanceof IndexNewHouse){
                headId = 2;

            } else if (states instanceof IndexHouseInfo){
                // IndexHouseInfo never leaves the id at -1: getType() 3 gives 3, and any other
                // type value, including 0, gives 4.
                if(((IndexHouseInfo) states).getType()==3 ){
                    headId = 3;
                }else{
                    headId = 4;
                }
            }
        }

        return headId;
    }

    //创建获取HeaderHolder,以便更好的展示悬浮首部
    @Override
    public IndexTagHolder onCreateHeaderViewHolder(ViewGroup parent) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_index_tag, parent, false);
        // A click on the header root only writes a log line and forwards nothing; header clicks
        // are forwarded only from ll_content in onBindHeaderViewHolder.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("kwan","position:"+"itemView");
            }
        });


        return new IndexTagHolder(itemView);


    }


    @Override
    public void onBindHeaderViewHolder(IndexTagHolder holder, int position) {
        // Same guard as getHeaderId, so position 0 and an empty list leave the recycled holder's
        // old text and listeners unchanged.
        if (items.size() > 0 && position > 0) {
            Object states = items.get(position - 1);
            // Stays empty when the previous item is none of the three classes, so the header then
            // shows blank text and a click forwards "".
            String strType="";
            if (states instanceof IndexNews) {
                strType ="资讯";

            } else if (states instanceof IndexNewHouse){
                strType ="新房";

            } else if (states instanceof IndexHouseInfo){
                if(((IndexHouseInfo) states).getType()==3 ){
                    strType ="二手房";
                }else{
                    strType ="租房";
                }
            }

            holder.tv_txt.setText(strType);

            // The anonymous listener below can capture only an effectively final local, and
            // strType is reassigned above, so a final copy is taken.
            final String finalStrType = strType;
            holder.ll_content.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Log.d("kwan","setOnTouchListener");
                    // Returning false leaves the touch unconsumed, so the view's own touch
                    // handling still runs and the click listener below still fires.
                    return false;
                }
            });

            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("kwan","onclick");

                    // The listener is a public field that may never be assigned, so the click only
                    // logs when it is null.
                    if(headClickListener!=null ){
                        headClickListener.onClick(finalStrType);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // There is one header slot per list item; the library asks getHeaderId for each position
        // to decide where headers change.
        return items.size();
    }



    /**
     * Assigned directly by callers; it is read at click time, so setting it after headers are
     * bound still takes effect.
     */
    public HeadClickListener headClickListener;

    public interface HeadClickListener {
        void onClick(String type);
    }
}
