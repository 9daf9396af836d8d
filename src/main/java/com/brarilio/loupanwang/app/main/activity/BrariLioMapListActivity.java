/*
 * Lists points of interest around a listing's coordinates, grouped by category, with a title-bar
 * button that opens the map screen. init starts one Baidu nearby search per keyword at the same
 * time. Each callback counts itself, and a successful one stores its POIs in datas and appends its
 * keyword to realKeys and a false entry to showState. The callback that brings the count to
 * keys.length builds the outer ListAdapter. Each outer row holds an inner RecyclerView whose
 * RecyclerListAdapter shows a header plus three or all POIs. A tap on the header's toggle travels
 * from the inner adapter through ListAdapter to the listener set here, which flips showState and
 * the inner row count.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.customviews.FullyLinearLayoutManager;
import com.brarilio.loupanwang.app.customviews.SlLinearLayoutManager;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 周边详情页面
 */
public class BrariLioMapListActivity extends BaseActivity implements TitleBarImplement {

    private RecyclerView mRecyclerView;
    private ListAdapter listAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * One nearby search is started per keyword, and count is compared with the length of this
     * array, so adding a keyword adds both a search and a completion step.
     */
    private String[] keys = {"超市", "餐饮", "地铁", "公交", "教育", "银行", "医疗"};
    /**
     * Holds only searches that returned NO_ERROR, keyed by keyword; ListAdapter reads it through
     * realKeys.
     */
    private HashMap<String, List<PoiInfo>> datas;
    /**
     * Counts every search callback, failed ones included; for example, with 7 keywords and 2
     * failures the list is built after the 7th callback and has 5 rows.
     */
    private int count;
    /**
     * Centre of every search and the origin of every distance label.
     */
    private LatLng pt;
    private BrariLioDetail mBrariLioDetail;
    /**
     * Keywords in the order their callbacks arrived, not the order of keys; the index is the outer
     * row position.
     */
    private ArrayList<String> realKeys = new ArrayList<>();
    /**
     * Kept parallel to realKeys; true means that row is expanded to show all its POIs.
     */
    private ArrayList<Boolean> showState = new ArrayList<>();

    @Override
    protected void initGetIntentData() {
        // The caller must put a serializable BrariLioDetail under "data"; the same object is
        // passed on to the map screen.
        mBrariLioDetail = (BrariLioDetail) getIntent().getSerializableExtra("data");
        // Double.valueOf throws if either coordinate string is null or not numeric, so the intent
        // must carry a BrariLioDetail with parseable lat/lng.
        pt = new LatLng(Double.valueOf(mBrariLioDetail.getMap_lat()), Double.valueOf(mBrariLioDetail.getMap_lng()));
    }

    @Override
    protected void beforeInitViews() {
        // Created here so that it exists before init starts the searches.
        datas = new HashMap<>();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lou_pan_map_list;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {

    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {
        // Every search asks for page 1 only, and the results arrive asynchronously in any order.
        for (String key : keys) {
            nearbySearch(1, key);
        }
    }

    /**
     * Creates its own PoiSearch for each keyword, so the callback knows which key it answers
     * through the captured final variable.
     */
    private void nearbySearch(int page, final String key) {

        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Each instance serves a single search, so it is released as soon as its result
                // arrives.
                poiSearch.destroy();
                // Incremented before the error check so that failed searches still count toward
                // completion; otherwise the list would never be built.
                count++;
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    datas.put(key, poiResult.getAllPoi());
                    // realKeys and showState are appended together so their indexes stay aligned.
                    realKeys.add(key);
                    showState.add(false);
                    //从百度地图服务平台刷新的数据
                }
                // Only the callback that completes the set builds and attaches the adapter, so
                // nothing is shown until every search has answered.
                if (count == keys.length) {
                    listAdapter = new ListAdapter();
                    mLayoutManager = new LinearLayoutManager(BrariLioMapListActivity.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    // Here position is the outer row index, because ListAdapter replaces the inner
                    // position before forwarding the event.
                    listAdapter.setOnTagClickLinstener(new RecycleViewTagClickListener() {
                        @Override
                        public void onTagClick(View view, int position, RecyclerView.Adapter adatper) {
                            // An expanded row collapses and relabels its button "查看全部"; a
                            // collapsed row expands and shows "收起全部". The new state is set on the
                            // current inner adapter and also stored in showState, because
                            // rebinding the row builds a fresh inner adapter that reads showState.
                            if (showState.get(position)) {
                                ((RecyclerListAdapter) adatper).setShowSize(false);
                                ((TextView) view).setText("查看全部");
                                listAdapter.notifyItemChanged(position);
                                showState.set(position, false);
                            } else {
                                ((RecyclerListAdapter) adatper).setShowSize(true);
                                ((TextView) view).setText("收起全部");
                                listAdapter.notifyItemChanged(position);
                                showState.set(position, true);
                            }
                        }
                    });
                    mRecyclerView.setAdapter(listAdapter);
                }

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }
        });
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(pt);
        nearbySearchOption.keyword(key);
        // Searches within 3000 metres and takes up to 30 results, so each category shows at most
        // 30 POIs.
        nearbySearchOption.radius(3 * 1000);
        nearbySearchOption.pageNum(page);
        nearbySearchOption.pageCapacity(30);
        poiSearch.searchNearby(nearbySearchOption);
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {

    }

    @Override
    public int getTitleBarLeftViewStubId() {
        return R.id.common_titlebar_leftviewstub;
    }

    @Override
    public int getTitleBarLeftViewId() {
        return R.id.iv_back;
    }

    @Override
    public int getTitleBarLeftViewLayoutId() {
        return R.layout.common_titlebar_back;
    }

    @Override
    public int getTiltBarCenterViewId() {
        return R.id.common_titlebar_center;
    }

    @Override
    public int getTitleBarRightViewStubId() {
        return R.id.common_titlebar_rightviewstub;
    }

    @Override
    public int getTitleBarRightViewId() {
        return R.id.tv_common_titlebar;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return R.layout.common_titlebar_txt;
    }

    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {

        // The left title-bar view acts as a back button.
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) mTitleBarCenterView).setText("周边详情");

        ((TextView) mTitleBarRightView).setText("地图");
        ((TextView) mTitleBarRightView).setTextColor(Color.WHITE);

        mTitleBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same detail under "data" to the map screen and then calls
                // onBackPressed, so this list is left once the map starts.
                Intent it = new Intent(BrariLioMapListActivity.this,BrariLioMapActivity.class);
                it.putExtra("data",mBrariLioDetail);
                startActivity(it);
                onBackPressed();
            }
        });
    }


    // oneholder
    private class OneHolder extends RecyclerView.ViewHolder {
        /**
         * Row holder for the plain layout: POI name and distance.
         */
        public TextView tv_title;
        public TextView tv_distence;

        public OneHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_distence = (TextView) itemView.findViewById(R.id.tv_distence);
        }
    }

    // twoholder
    private class TwoHolder extends RecyclerView.ViewHolder {
        /**
         * Row holder for the layout used by transit keywords, which adds the address in
         * tv_content.
         */
        public TextView tv_title;
        public TextView tv_distence;
        public TextView tv_content;

        public TwoHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_distence = (TextView) itemView.findViewById(R.id.tv_distence);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    // RecyclerHolder
    private class RecyclerHolder extends RecyclerView.ViewHolder {
        /**
         * Outer row holder; each outer row hosts its own nested list.
         */
        public RecyclerView rv_list;

        public RecyclerHolder(View itemView) {
            super(itemView);

            rv_list = (RecyclerView) itemView.findViewById(R.id.rv_list);

        }
    }

    //TagHolder
    private class TagHolder extends RecyclerView.ViewHolder {

        /**
         * Header holder: tv_tag shows the keyword, and tv_open is the expand/collapse toggle.
         */
        public TextView tv_tag;
        public TextView tv_open;

        public TagHolder(View itemView) {
            super(itemView);

            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            tv_open = (TextView) itemView.findViewById(R.id.tv_open);
        }
    }

    // recyclerListAdapter
    private class RecyclerListAdapter extends RecyclerView.Adapter {

        /**
         * POIs of one keyword, taken from datas.
         */
        private List<PoiInfo> mData;
        /**
         * 1 selects the OneHolder layout; any other value selects TwoHolder.
         */
        private int mType;
        /**
         * Position 0 always has view type TAG, and every other position has type ITEM.
         */
        private final int ITEM = 1;
        private final int TAG = 0;
        private String mKey;
        /**
         * Outer row index; used to read this row's entry in showState.
         */
        private int mPosition;
        /**
         * Number of POI rows shown, not counting the header.
         */
        private int showSize = 0;
        private RecycleViewTagClickListener tagClickListener;

        public void setTagClickListener(RecycleViewTagClickListener tagClickListener) {
            this.tagClickListener = tagClickListener;
        }

        public RecyclerListAdapter(List<PoiInfo> data, int type, String key, int position) {
            this.mData = data;
            this.mType = type;
            this.mKey = key;
            this.mPosition = position;
            Log.d(getLogTag(), "new RecyclecListAdapter ");
            // Starts from the stored state, so a rebuilt adapter keeps the row expanded or
            // collapsed.
            setShowSize(showState.get(mPosition));

        }

        /**
         * When collapsed, shows min(size, 3) rows: 2 POIs give 2 rows and 30 POIs give 3. When
         * expanded, shows every POI, for example 30.
         */
        public void setShowSize(boolean isShowAll) {
            if (isShowAll) {
                this.showSize = mData.size();
            } else {
                if (mData.size() < 3) {
                    this.showSize = mData.size();
                } else {
                    this.showSize = 3;
                }
            }
        }

        @Override
        public int getItemViewType(int position) {

            return position == 0 ? TAG : ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TAG) {
                // Inflated without a parent, so MATCH_PARENT/WRAP_CONTENT params are set by hand.
                View v = getLayoutInflater().inflate(R.layout.item_map_list_tag, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(lp);

                holder = new TagHolder(v);
            } else {
                if (mType == 1) {
                    View v = getLayoutInflater().inflate(R.layout.list_item_map_one, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    v.setLayoutParams(lp);
                    holder = new OneHolder(v);
                } else {
                    View v = getLayoutInflater().inflate(R.layout.list_item_map_two, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    v.setLayoutParams(lp);
                    holder = new TwoHolder(v);
                }
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Row 0 is the header; its label follows showState so it matches the current row
            // count.
            if (position == 0) {
                ((TagHolder) holder).tv_tag.setText(mKey);
                if (showState.get(mPosition)) {
                    ((TagHolder) holder).tv_open.setText("收起全部");
                } else {
                    ((TagHolder) holder).tv_open.setText("查看全部");
                }
                ((TagHolder) holder).tv_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is always 0 here; ListAdapter's wrapper replaces it with the
                        // outer row index.
                        tagClickListener.onTagClick(v, position, RecyclerListAdapter.this);
                    }
                });

            } else {
                // Offset by one for the header: row 1 shows mData[0].
                PoiInfo info = mData.get(position - 1);
                if (mType == 1) {
                    ((OneHolder) holder).tv_title.setText(info.name);
                    ((OneHolder) holder).tv_distence.setText((int) DistanceUtil.getDistance(info.location, pt) + "米");
                } else {
                    ((TwoHolder) holder).tv_content.setText(info.address);
                    ((TwoHolder) holder).tv_title.setText(info.name);
                    ((TwoHolder) holder).tv_distence.setText((int) DistanceUtil.getDistance(info.location, pt) + "米");
                }
            }
        }

        @Override
        public int getItemCount() {

            Log.d(getLogTag(), "showSize:" + showSize);

            // One extra item for the header; for example, a collapsed row with 30 POIs reports 4
            // items.
            return showSize + 1;
        }

    }

    // ListAdapter
    private class ListAdapter extends RecyclerView.Adapter {
        /**
         * Activity-level toggle handler; every inner adapter forwards to it.
         */
        RecycleViewTagClickListener tagClickLinstener;

        public void setOnTagClickLinstener(RecycleViewTagClickListener tagClickLinstener) {
            this.tagClickLinstener = tagClickLinstener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // After inflation the params are replaced to add a 20-pixel top gap between category
            // blocks.
            View v = getLayoutInflater().inflate(R.layout.list_item_map_recycle, parent, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 20;
            v.setBackgroundColor(Color.WHITE);
            v.setLayoutParams(lp);
            return new RecyclerHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Outer row position indexes realKeys, which in turn indexes datas.
            String key = realKeys.get(position);
            // Transit keywords get type 2 rows with the address and SlLinearLayoutManager; all
            // other keywords get type 1 rows with FullyLinearLayoutManager.
            if (realKeys.get(position).equals("公交") || realKeys.get(position).equals("地铁")) {
                ((RecyclerHolder) holder).rv_list.setLayoutManager(new SlLinearLayoutManager(BrariLioMapListActivity.this));
                ((RecyclerHolder) holder).rv_list.setItemAnimator(new DefaultItemAnimator());
                ((RecyclerHolder) holder).rv_list.setHasFixedSize(true);
                // A new inner adapter is built on every bind, so the expanded state survives only
                // through showState.
                RecyclerListAdapter adapter = new RecyclerListAdapter(datas.get(key), 2, key, position);
                adapter.setTagClickListener(new RecycleViewTagClickListener() {
                    @Override
                    public void onTagClick(View view, int mposition, RecyclerView.Adapter adatper) {
                        // Forwards the outer position captured at bind time instead of the inner
                        // mposition.
                        tagClickLinstener.onTagClick(view, position, adatper);
                    }
                });
                ((RecyclerHolder) holder).rv_list.setAdapter(adapter);
            } else {
                ((RecyclerHolder) holder).rv_list.setLayoutManager(new FullyLinearLayoutManager(BrariLioMapListActivity.this, LinearLayoutManager.VERTICAL, false));
                ((RecyclerHolder) holder).rv_list.setItemAnimator(new DefaultItemAnimator());
                ((RecyclerHolder) holder).rv_list.setHasFixedSize(true);
                RecyclerListAdapter adapter = new RecyclerListAdapter(datas.get(key), 1, key, position);

                adapter.setTagClickListener(new RecycleViewTagClickListener() {
                    @Override
                    public void onTagClick(View view, int mposition, RecyclerView.Adapter adatper) {
                        tagClickLinstener.onTagClick(view, position, adatper);
                    }
                });
                ((RecyclerHolder) holder).rv_list.setAdapter(adapter);
            }
        }

        @Override
        public int getItemCount() {
            // One row per successful search.
            return realKeys.size();
        }

    }

    /**
     * Carries a header toggle tap together with the inner adapter, so the receiver can resize that
     * adapter's list.
     */
    public interface RecycleViewTagClickListener {
        public void onTagClick(View view, int position, RecyclerView.Adapter adatper);
    }

}
