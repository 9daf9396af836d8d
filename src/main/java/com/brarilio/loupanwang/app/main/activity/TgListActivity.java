/*
 * Shows the group-buy discount list for one site, and opens a detail screen when a row is tapped.
 * The site id comes from the launching intent. On startup, requestList posts one request for the
 * first ten entries. HttpFactory calls back into httpOpr, which forwards each callback as a
 * Message to the base handler. onUIHandlerMessage then fills mTgList through resolveResult and
 * swaps between the RecyclerView and the tv_msg text: a retry prompt after an error, or a fixed
 * notice when the list is empty.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.TgYouhui;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.customviews.SpaceItemDecoration;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.Tool;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own HTTP listener, title-bar provider, row-click listener and click listener
 * for the tv_msg retry text, so all callbacks land on these methods.
 */
public class TgListActivity extends BaseActivity implements HttpFactory.HttpListener, TitleBarImplement, RecycleViewItemClickListener, View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * resolveResult replaces this reference as a whole, and the adapter reads it by position. It
     * starts empty, so the empty-list notice is shown until a successful response brings rows.
     */
    private List<TgYouhui> mTgList = new ArrayList<>();
    private int site_id;
    private TextView tv_msg;
    private LoadingDialog load_dialog;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    protected void initGetIntentData() {
        // When the extra is missing the id is 0, and the request then sends site_id "0".
        site_id = getIntent().getIntExtra("site_id", 0);
    }

    @Override
    protected void beforeInitViews() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tg_list;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        load_dialog = new LoadingDialog(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        // tv_msg starts as a retry button. The empty-list branch removes this listener, and the
        // error branches put it back.
        tv_msg.setOnClickListener(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Converts 10 dp to pixels so the gap between rows follows screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ViewUtil.dip2px(this, 10.0F)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.requestFocus();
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
        requestList();
    }

    /**
     * Depends on load_dialog and tv_msg already being created in initViewsWithoutTitleBar. When
     * getNetworkState returns 0, nothing is sent, nothing is shown, and the screen stays as it
     * was.
     */
    private void requestList() {
        if (NetworkUtil.getNetworkState() != 0) {
            tv_msg.setVisibility(View.GONE);
            load_dialog.show();
            load_dialog.setText("正在加载");
            HttpFactory requestListHttp = new HttpFactory();
            requestListHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            // Only the first page is requested: offset 0, at most 10 entries. Nothing here asks
            // for more.
            params.addQueryStringParameter("site_id", "" + site_id);
            params.addQueryStringParameter("limit_offset", "0");
            params.addQueryStringParameter("limit_num", "10");
            requestListHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_YOUHUILIST_VOCATIONAL_ID);
            // The handle returned by doPost is kept in the base class's httpHandlers list. The -1
            // is passed through unchanged.
            httpHandlers.add(requestListHttp.doPost("http://www.housing-portal.example/appdata/youhuiList", params, -1));
        }
    }

    @Override
    protected void registerReceiver() {
    }

    @Override
    protected void unregisterReceiver() {
    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        // Runs on the handler that httpOpr posts to. TAG_HTTP_LOADING messages reach here but have
        // no case, so they are ignored.
        switch (msg.what) {
            case TAG_HTTP_RESULT:
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        // msg.arg2 carries the vocational id, because httpOpr passes vocationalId
                        // as the second int argument of obtainMessage.
                        resolveResult(data, msg.arg2);
                        // Also reached when resolveResult failed. The list then keeps its previous
                        // contents, which are empty before any success, so a failure after a toast
                        // ends on the same notice.
                        if (mTgList.size() == 0) {
                            tv_msg.setText("该站点暂未开通,请持续关注");
                            tv_msg.setVisibility(View.VISIBLE);
                            tv_msg.setOnClickListener(null);
                            mRecyclerView.setVisibility(View.GONE);

                        } else {
                            // A new adapter is built for every result instead of notifying an
                            // existing one, so rows always reflect the current mTgList reference.
                            ListAdapter listAdapter = new ListAdapter();
                            listAdapter.setItemClickListener(this);
                            mRecyclerView.setAdapter(listAdapter);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        load_dialog.cancel();
                    }
                } catch (Exception e) {
                    load_dialog.cancel();
                    tv_msg.setText("点击重试");
                    tv_msg.setOnClickListener(this);
                    tv_msg.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
            case TAG_HTTP_ERRO:
                load_dialog.cancel();
                ToastUtil.displayShortToast("网络错误");
                tv_msg.setText("点击重试");
                tv_msg.setOnClickListener(this);
                tv_msg.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    private void resolveResult(DataUnit data, int taskResultCode) {
        // A failed response cancels the dialog and shows a toast but leaves mTgList untouched.
        // Only the list vocational id updates data.
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (taskResultCode) {
                case NetworkConfig.MAIN_DATA_GET_YOUHUILIST_VOCATIONAL_ID: {
                    mTgList = data.getDatas();
                    break;
                }
            }
        } else {
            load_dialog.cancel();
            ToastUtil.displayShortToast("数据错误");
        }
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        // Messages are sent only when the base handler exists. Loading callbacks carry the raw
        // srcResult, and every other tag carries dataUnit.
        if (handler != null) {
            switch (tag) {
                case TAG_HTTP_RESULT: {
                    handler.sendMessage(handler.obtainMessage(tag, taskId,
                            vocationalId, dataUnit));
                    break;
                }
                case TAG_HTTP_LOADING: {
                    handler.sendMessage(handler.obtainMessage(tag, taskId,
                            vocationalId, srcResult));
                    break;
                }
                default: {
                    handler.sendMessage(handler.obtainMessage(tag, taskId,
                            vocationalId, dataUnit));
                    break;
                }
            }

        }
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

    /**
     * Returning 0 for all three right-side ids means the title bar gets no right view.
     */
    @Override
    public int getTitleBarRightViewStubId() {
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
        ((TextView) mTitleBarCenterView).setText("团购优惠");
        // The back view only delegates to onBackPressed, so it behaves the same as the system back
        // key.
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onItemClick(View view, int postion, POJO data, int viewType) {
        Intent it = new Intent(this, TgDetailActivity.class);
        // Reads the id from mTgList by position and ignores the data argument, so the position
        // must still match the list the adapter was bound with.
        it.putExtra("id", mTgList.get(postion).getId());
        startActivity(it);
    }

    @Override
    public void onClick(View view) {
        // The only view registered here is tv_msg, and it acts only while it shows the retry
        // prompt.
        if (view == tv_msg) {
            requestList();
        }
    }

    /**
     * Reads the enclosing activity's mTgList directly, so it has no list of its own.
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        RecycleViewItemClickListener itemClickListener;

        public void setItemClickListener(RecycleViewItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout inflation but not attached. Its params are then
            // replaced so every row fills the width and wraps its height.
            View view = getLayoutInflater().inflate(R.layout.item_tgyouhui, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Holder item = (Holder) holder;
            final TgYouhui tgYouhui = mTgList.get(position);
            // The image height is set to three quarters of the measured width, using integer
            // division. For example, a measured width of 401 gives 1203 / 4 = 300 pixels.
            ViewUtil.measureView(item.iv_pic);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    item.iv_pic.getMeasuredWidth() * 3 / 4);
            item.iv_pic.setLayoutParams(param);
            // getThumb is appended to a fixed host, so the bean must hold a path beginning with a
            // slash.
            mImageLoader.displayImage("http://static.housing-portal.example" + tgYouhui.getThumb(), item.iv_pic);
            item.tv_title.setText(tgYouhui.getTitle());
            item.tv_person.setText(tgYouhui.getNum() + "人已报名");
            item.tv_price.setText("参考均价：" + tgYouhui.getPrice() + "元/m²");
            item.tv_youhui.setText(tgYouhui.getYouhui());
            item.tv_zone.setText("区域：" + tgYouhui.getDistrict_name());
            // Both times are numeric strings in seconds. For example, e_time "5000" and n_time
            // "1400" give 3600 s, and 3,600,000 ms is passed to formatTime.
            long timeSec = Long.valueOf(tgYouhui.getE_time()) - Long.valueOf(tgYouhui.getN_time());
            item.tv_time.setText("仅剩时间：" + Tool.formatTime(1000L * timeSec));

            if (itemClickListener != null) {
                // A fresh listener is attached on every bind. It captures this bind's position and
                // item, and it is set only when a listener was supplied.
                item.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(view, position, tgYouhui, -1);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts whatever list the activity holds at the moment of the call.
            return mTgList.size();
        }
    }

    /**
     * Looks up all row views once per inflated row, so binding does no further findViewById calls.
     */
    private class Holder extends RecyclerView.ViewHolder {

        public ImageView iv_pic;
        public TextView tv_title;
        public TextView tv_person;
        public TextView tv_price;
        public TextView tv_youhui;
        public TextView tv_zone;
        public TextView tv_time;
        public TextView tv_sing_up;
        public LinearLayout ll_item;

        public Holder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_zone = (TextView) itemView.findViewById(R.id.tv_zone);
            tv_youhui = (TextView) itemView.findViewById(R.id.tv_youhui);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_sing_up = (TextView) itemView.findViewById(R.id.tv_sing_up);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

    }

}
