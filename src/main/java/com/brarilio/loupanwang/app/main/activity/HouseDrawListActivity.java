/*
 * Shows every floor plan of one property in a list and lets the user call the sales phone or open
 * a single plan. initGetIntentData pulls the house id and phone from the "data" extra, and init
 * then posts the list request with that id. HttpFactory answers through httpOpr, which turns each
 * callback into a handler Message. onUIHandlerMessage and resolveResult unpack that message, store
 * the parsed list and attach a new ListAdapter. Tapping a row starts HouseDrawActivity with the
 * row index and the original extra. requestList reads id, so it depends on initGetIntentData
 * having filled it first.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseDraw;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.SystemUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HouseDrawListActivity extends BaseActivity implements TitleBarImplement, HttpFactory.HttpListener {

    /**
     * The extra exactly as received; it is forwarded to HouseDrawActivity so the next screen
     * starts from the same object.
     */
    private POJO mData;

    /**
     * Assigned only from a successful list response; the adapter indexes it directly, and showList
     * runs only after it is set.
     */
    private List<HouseDraw> mHouseDraws;


    private TextView tv_call;

    /**
     * Phone number dialled by tv_call; stays null when the extra is neither detail type.
     */
    private String tel;

    /**
     * House id as text for the query parameter; appending "" turns a numeric id such as 123 into
     * "123".
     */
    private String id;

    private String price;

    private ListAdapter adapter;


    private ImageLoader imageLoader = ImageLoader.getInstance();

    private RecyclerView mRecyclerView;

    @Override
    protected void initGetIntentData() {
        // "data" may be a BrariLioDetail or a YouHuiDetail, and each keeps the house id and phone
        // under different getters. For any other type, id and tel stay null.
        mData = (POJO) getIntent().getSerializableExtra("data");
        if (mData instanceof BrariLioDetail) {
            id = ((BrariLioDetail) mData).getId() + "";
            tel = ((BrariLioDetail) mData).getHouse_tel();
        } else if (mData instanceof YouHuiDetail) {
            id = ((YouHuiDetail) mData).getHouse_id() + "";
            tel = ((YouHuiDetail) mData).getHouse_tel();

        }
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_draw_list;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        tv_call = (TextView) findViewById(R.id.tv_call);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Items never resize the RecyclerView itself, so it can skip relayout when its contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.requestFocus();


        // Registers this activity as the title-bar provider, so the id getters and setTitleBar
        // below configure the bar.
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.callPhone(HouseDrawListActivity.this, tel);
            }
        });
    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {
        // Only starts the request; the list appears later, when the handler receives the result.
        requestList();
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        switch (msg.what) {
            // request succeeded, result data attached
            case TAG_HTTP_RESULT: {
                try {
                    // For result tags httpOpr puts the parsed DataUnit in obj and the business id
                    // in arg2.
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // network error
            case TAG_HTTP_ERRO: {
                ToastUtil.displayShortToast("网络错误");
            }
            break;
        }
    }

    /**
     * Failed responses are dropped without any message. The switch sends each business id to its
     * handler, and only the floor-plan list is handled here. The unchecked cast assumes
     * HttpFactory parsed that request into a List of HouseDraw.
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_HOUSEDRAWLIST_VOCATIONAL_ID: {
                    mHouseDraws = (List<HouseDraw>) data.getDatas();
                    showList();
                }
                break;
            }
        }
    }

    private void showList() {

        // A new adapter is built for each successful response and replaces any earlier one.
        adapter = new ListAdapter();
        adapter.setItemClickListener(new RecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, POJO data, int tag) {
                // Only the clicked index and the original extra are passed on, not the clicked
                // HouseDraw.
                Intent it = new Intent(HouseDrawListActivity.this, HouseDrawActivity.class);
                it.putExtra("position" , postion);
                it.putExtra("data" , mData);
                startActivity(it);
            }
        });
        mRecyclerView.setAdapter(adapter);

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
        // All three right-side getters return 0, unlike the left ones, so no right-side view is
        // named.
        return 0;
    }

    @Override
    public int getTitleBarRightViewId() {
        return 0;
    }

    @Override
    public int getTitleBarRightViewLayoutId() {
        return 0;
    }

    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("全部户型");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseDrawListActivity.this.onBackPressed();
            }
        });
    }

    private void requestList() {
        // 0 means no network connection
        if (NetworkUtil.getNetworkState() != 0) {
            // Without a connection nothing is requested and the list stays empty, with no toast.
            HttpFactory requestListHttp = new HttpFactory();
            requestListHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("house_id", id);
            // Tags the request with this business id so resolveResult can recognise its response.
            requestListHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_HOUSEDRAWLIST_VOCATIONAL_ID);
            // The handle returned by doPost is kept in BaseActivity's httpHandlers list.
            httpHandlers.add(requestListHttp.doPost("http://www.housing-app.example/appdata/houseDrawList", params, -1));
        }
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        // With no handler the callback is dropped.
        if (handler != null) {
            // while loading (-1002) pass the raw result instead of the parsed data
            if (tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        class Holder extends RecyclerView.ViewHolder {

            public TextView tv_title;
            public TextView tv_msg;
            public ImageView iv_pic;
            public LinearLayout ll_item;

            public Holder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
                iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }


        RecycleViewItemClickListener itemClickListener;

        public void setItemClickListener(RecycleViewItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item layout's own params, so explicit
            // full-width, wrap-height params are set on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_house_draw, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            Holder holder = new Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            Holder vh = (Holder) holder;
            // position is final so the click listener below can capture it.
            final HouseDraw hd = mHouseDraws.get(position);
            vh.tv_title.setText(hd.getPic_desc());
            // Builds the summary line; for room 3, hall 2, getCheap 1 and area 89 it reads "3室2厅1卫
            // 89m²", and the bathroom count comes from getCheap.
            vh.tv_msg.setText(hd.getRoom() + "室" + hd.getHall() + "厅" + hd.getCheap() + "卫 " + hd.getPic_area() + "m²");
            // The plan's picture path is relative, so the static image host is put in front.
            imageLoader.displayImage("http://static.housing-app.example" + hd.getPic_url(), vh.iv_pic);

            vh.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view, position, item and tag 0; the activity's listener
                    // uses only the position.
                    itemClickListener.onItemClick(v, position, hd, 0);
                }
            });

        }

        @Override
        public int getItemCount() {
            // One row per floor plan in the loaded list.
            return mHouseDraws.size();
        }
    }
}
