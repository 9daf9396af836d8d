/*
 * Loads the signed-in user's group-buy entries from the server and lists them, opening a detail
 * screen when a row is tapped. init shows a loading dialog and posts the user id and token through
 * HttpFactory. The reply comes back in httpOpr, which passes it to the handler as a message: the
 * tag as what, the task id as arg1, the vocational id as arg2 and the result as obj.
 * onUIHandlerMessage then calls resolveResult, which replaces mTgList and attaches a new
 * ListAdapter that reads mTgList when binding rows. Taps on a row go back to onItemClick, which
 * picks the target screen from the entry's type.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.TgYouhui;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivity;
import com.brarilio.loupanwang.app.main.activity.TgDetailActivity;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.Tool;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyTGActivity extends BaseActivity implements TitleBarImplement, HttpFactory.HttpListener, RecycleViewItemClickListener {

    private RecyclerView mRecyclerView;
    private LoadingDialog load_dialog;
    private ListAdapter listAdapter;
    /**
     * Taken from application-wide basic data under "user_info". requestList calls its getters, so
     * it must be present by the time init runs.
     */
    private UserInfo info;//用户信息
    /**
     * Backs ListAdapter. It starts empty and is replaced wholesale, never appended to, when a
     * successful response arrives.
     */
    private List<TgYouhui> mTgList = new ArrayList<TgYouhui>();
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    protected void initGetIntentData() {

    }

    @Override
    protected void beforeInitViews() {
        // Runs before the views are built, so info is set before init sends the request.
        info = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_tg;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        load_dialog = new LoadingDialog(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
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
        // The dialog is shown before the request and cancelled on each outcome: no network, HTTP
        // error, server failure or a loaded list.
        load_dialog.show();
        requestList();

    }

    private void requestList() {
        // A network state of 0 counts as offline, and no request is sent.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory httpFactory = new HttpFactory();
            httpFactory.setHttpListener(this);
            RequestParams params = new RequestParams();
            // user_id goes in the query string, while the token goes in the POST body.
            params.addQueryStringParameter("user_id", info.getId());
            params.addBodyParameter("token", info.getToken());
            // This id comes back through httpOpr as msg.arg2 and selects the branch in
            // resolveResult.
            httpFactory.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_MY_TG_VOCATIONAL_ID);
            // The returned handler is added to the inherited httpHandlers collection.
            httpHandlers.add(httpFactory.doPost("https://www.housing.example/index.php/app_data_v2/appGetMyYouhui", params, -1));
        } else {
            load_dialog.cancel();
            ToastUtil.displayShortToast("当前无网络");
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
        switch (msg.what) {
            case TAG_HTTP_RESULT: // 得到正确的返回数据
                // Any exception while handling the result is only printed and is not shown to the
                // user.
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        // arg2 holds the vocational id because httpOpr builds the message as
                        // obtainMessage(tag, taskId, vocationalId, obj).
                        resolveResult(data, msg.arg2);
                        // The adapter is rebuilt after resolveResult, so the list shows whatever
                        // mTgList now holds, even after a failed response.
                        listAdapter = new ListAdapter();
                        listAdapter.setItemClickListener(this);
                        mRecyclerView.setAdapter(listAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // On a transport error the dialog is cancelled and mTgList is left untouched.
            case TAG_HTTP_ERRO: // 网络错误
                load_dialog.cancel();
                ToastUtil.displayShortToast("网络错误");
                break;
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
    public void setTitleBar(View mTitleBar,
                            View mTitleBarLeftView, View mTitleBarCenterView,
                            View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("我的团购");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void resolveResult(DataUnit data, int vocationalId) {
        // On failure the server's message is shown as a toast and the previous list is kept.
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_MY_TG_VOCATIONAL_ID:
                    // Swaps the list reference. ListAdapter reads mTgList from the activity when
                    // binding, so the new adapter shows this list.
                    mTgList = data.getDatas();
                    listAdapter = new ListAdapter();
                    listAdapter.setItemClickListener(this);
                    mRecyclerView.setAdapter(listAdapter);
                    if (load_dialog != null)
                        load_dialog.cancel();
                    break;
            }
        } else {
            load_dialog.cancel();
            ToastUtil.displayShortToast(data.getMsg());
        }
    }

    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult,
                        Object dataUnit) {
        // Results are delivered only while the inherited handler exists; otherwise they are
        // dropped.
        if (handler != null) {
            // While loading, the raw srcResult is sent as msg.obj. Every other tag sends the
            // parsed dataUnit, which onUIHandlerMessage casts to DataUnit.
            if (tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId,
                        vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag, taskId,
                        vocationalId, srcResult));
            }
        }
    }

    /**
     * Holds the views of one item_my_tg row so binding does not repeat the lookups.
     */
    private class Holder extends RecyclerView.ViewHolder {

        public TextView tv_num, tv_title, tv_price, tv_msg, tv_type, tv_time;
        public ImageView iv_pic;
        public CardView ll_item;

        public Holder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_icon);
            ll_item = (CardView) itemView.findViewById(R.id.ll_item);
        }
    }

    @Override
    public void onItemClick(View view, int postion, POJO data, int tag) {

        // Type 1 opens BrariLioDetailActivity with the name "我的团购" and the id. Types 2 and 3 both
        // open TgDetailActivity with only the id. Any other type does nothing.
        TgYouhui youhui = (TgYouhui) data;
        switch (youhui.getType()) {
            case 1://新房
                Intent intent1 = new Intent(this, BrariLioDetailActivity.class);
                intent1.putExtra("name", "我的团购");
                intent1.putExtra("id", youhui.getId());
                startActivity(intent1);
                break;
            case 2://优惠
                Intent intent2 = new Intent(this, TgDetailActivity.class);
                intent2.putExtra("id", youhui.getId());
                startActivity(intent2);
                break;
            case 3://看房团
                Intent intent3 = new Intent(this, TgDetailActivity.class);
                intent3.putExtra("id", youhui.getId());
                startActivity(intent3);
                break;
        }
    }

    /**
     * Reads mTgList from the activity on every call, so it always reflects the list current at
     * bind time.
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        RecycleViewItemClickListener itemClickListener;

        public void setItemClickListener(
                RecycleViewItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                          int type) {
            // Inflated with a null parent, so the layout params are set explicitly next to make
            // each row full width and as tall as its content.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_my_tg, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {

            final Holder item = (Holder) holder;
            final TgYouhui tgYouhui = mTgList.get(position);
            // The image URL is a fixed host prefix followed by getThumb, so the thumb is expected
            // to be a path.
            mImageLoader.displayImage("http://static.housing.example" + tgYouhui.getThumb(),
                    item.iv_pic);
            item.tv_title.setText(tgYouhui.getTitle());
            item.tv_num.setText(tgYouhui.getNum() + "已报名");
            item.tv_price.setText("参考均价：" + tgYouhui.getPrice() + "元/m²");

            // The type chooses the label and what fills tv_msg: the house address for type 1, the
            // discount text for types 2 and 3. Any other type leaves both as the recycled row had
            // them.
            switch (tgYouhui.getType()) {
                case 1://新房
                    item.tv_type.setText("新房");
                    item.tv_msg.setText("楼盘地址：" + tgYouhui.getHouse_addr());
                    break;
                case 2://优惠
                    item.tv_type.setText("优惠楼盘");
                    item.tv_msg.setText("优惠信息：" + tgYouhui.getYouhui());
                    break;
                case 3://看房团
                    item.tv_type.setText("看房团");
                    item.tv_msg.setText("优惠信息：" + tgYouhui.getYouhui());
                    break;
            }

            // Remaining time is e_time minus n_time, multiplied by 1000 before formatting. For
            // example, e_time 1700 and n_time 1640 give 60, passed to formatTime as 60000.
            long time = Long.valueOf(tgYouhui.getE_time())
                    - Long.valueOf(tgYouhui.getN_time());
            item.tv_time.setText("仅剩时间：" + Tool.formatTime(time * 1000));

            // Without a listener, rows get no click handler. With one, it receives the row
            // position, its TgYouhui and a tag of -1.
            if (itemClickListener != null)
                item.ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(view, position,
                                tgYouhui, -1);
                    }
                });
        }

        @Override
        public int getItemCount() {
            // The count is read from the current mTgList on every call.
            return mTgList.size();
        }

    }
}
