/*
 * Shows a horizontally scrolling strip of HouseDraw tiles inside one detail row, drawn by an inner
 * ListAdapter that reads the draws list this holder stores. setData fills mData and draws, and
 * both the adapter and the ll_more tap read them later, so until setData runs the strip is empty
 * and the extra is null. A tile tap goes to the listener given through setClickListener; an
 * ll_more tap starts HouseDrawListActivity with mData under the key "data".
 */
package com.brarilio.loupanwang.app.viewholder.detail.newhouse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseDraw;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;
import com.brarilio.loupanwang.app.customviews.FullyLinearLayoutManager;
import com.brarilio.loupanwang.app.main.activity.HouseDrawListActivity;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecycleViewHolder extends RecyclerView.ViewHolder {
    private Activity mContext;
    public RecyclerView recyclerView;
    public LinearLayout ll_more;
    private ListAdapter listAdapter;
    private RecycleViewItemClickListener clickListener;
    private List<HouseDraw> draws;
    private POJO mData;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    public RecycleViewHolder(View itemView,final Activity context) {
        super(itemView);
        this.mContext = context;
        MyLayoutManager manager = new MyLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_list);
        ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mData is read when the tap happens, not when the listener is set, so the latest
                // setData value is the one sent.
                Intent it = new Intent(context, HouseDrawListActivity.class);
                it.putExtra("data",mData);
                context.startActivity(it);
            }
        });
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        listAdapter = new ListAdapter();
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * May be left unset, in which case tile taps are ignored; it is read on each tap, so replacing
     * it also affects tiles already bound.
     */
    public void setClickListener(RecycleViewItemClickListener clickListener){
        this.clickListener = clickListener;
    }
    /**
     * Only BrariLioDetail and YouHuiDetail supply draws; any other type keeps the previous list.
     * This does not notify listAdapter, so the strip changes only after the inner list is
     * refreshed.
     */
    public void setData(POJO data){
        this.mData = data;
        if(mData instanceof BrariLioDetail){
            draws = ((BrariLioDetail) mData).getHouse_draw();
        } else if(mData instanceof YouHuiDetail){
            draws = ((YouHuiDetail) mData).getHouse_draw();
        }
    }
    class ListAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent leaves the root without layout params, which is why
            // width and height are set explicitly right after.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image,null);
            // Each tile is the screen width divided by 2.5, so about two and a half tiles show at
            // once. A 1080 px screen gives 432 px tiles.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams((int)(ViewUtil.getScreenWidth(mContext)/2.5),RecyclerView.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            ImageHolder holder = new ImageHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // getItemCount reports 0 while draws is null, so binding only runs once draws holds
            // items.
            final HouseDraw draw = draws.get(position);
            String url = draw.getPic_url();
            ((ImageHolder) holder).iv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null){
                        // The bind-time position and the HouseDraw itself are passed to the
                        // listener, with a zero last argument.
                        clickListener.onItemClick(v,position,draw,0);
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ((ImageHolder) holder).iv_item.setLayoutParams(lp);
            // The pic_url path is appended to a fixed host prefix and the image loader fills
            // iv_item asynchronously. The caption after this joins the description, area, room and
            // hall counts: desc A, area 89, room 3, hall 2 gives "A 89m²", a line break, then
            // "3室2厅".
            mImageLoader.displayImage("http://static.images.example"+url, ((ImageHolder) holder).iv_item);
            ((ImageHolder) holder).tv_content.setText(draw.getPic_desc()+" "+draw.getPic_area()+"m²\n"+draw.getRoom()+"室"+draw.getHall()+"厅");
        }

        @Override
        public int getItemCount() {
            // A null list, as before any setData with a matching type, gives an empty strip rather
            // than a crash.
            return draws == null?0:draws.size();
        }
        private class ImageHolder extends RecyclerView.ViewHolder{
            public ImageView iv_item;
            public TextView tv_content;
            public ImageHolder(View itemView) {
                super(itemView);
                iv_item = (ImageView) itemView.findViewById(R.id.iv_item);
                // FIT_XY stretches each picture to the tile's exact bounds, ignoring its aspect
                // ratio.
                iv_item.setScaleType(ImageView.ScaleType.FIT_XY);
                tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            }
        }
    }
}
