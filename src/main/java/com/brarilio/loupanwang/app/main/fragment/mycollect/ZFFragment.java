/*
 * Shows the user's saved entries fetched with type 3, parsed as EsfOrZf objects, in a RecyclerView
 * that ends in a footer row. Rows reuse the new-house layout and NewHouseViewHolder.
 * onInitComplete requests the list only while no adapter exists. httpOpr relays HTTP callbacks to
 * the host activity's handler, and onUIHandlerMsg passes successful results through resolveResult
 * and getJSONData into showList. mEsfOrZfs backs both the adapter and onItemClick, which opens
 * ZFDetailActivity with the tapped entry's id.
 */
package com.brarilio.loupanwang.app.main.fragment.mycollect;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.base.BaseFragment;
import com.brarilio.loupanwang.app.bean.EsfOrZf;
import com.brarilio.loupanwang.app.bean.POJO;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.customviews.SlLinearLayoutManager;
import com.brarilio.loupanwang.app.main.activity.ZFDetailActivity;
import com.brarilio.loupanwang.app.viewholder.SimpleTextLoadHolder;
import com.brarilio.loupanwang.app.viewholder.index.NewHouseViewHolder;
import com.brarilio.loupanwang.commoninterface.RecycleViewItemClickListener;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.JSONUtil;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZFFragment extends BaseFragment implements  RecycleViewItemClickListener,HttpFactory.HttpListener{
    /**
     * Shared image loader singleton that fills each row's iv_icon during binding.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private TextView tv_empty;
    private RecyclerView mRecyclerView;

    private UserInfo info;
    /**
     * Shared by showList, the adapter and onItemClick; getItemCount reads its size, so it must be
     * non-null once the adapter is attached.
     */
    private List<EsfOrZf> mEsfOrZfs;
    private ListAdapter listAdapter;
    private int lastVisibleItem;
    /**
     * Switches showList from replacing to appending; while it is set, the footer row is visible.
     * isMaxData then chooses between the spinner and the end-of-data text.
     */
    private boolean isLoadMore = false;
    private boolean isMaxData = false;
    private int limit_offset = 0;
    private int limit_num = 10;

    @Override
    public void onUIHandlerMsg(Message msg) {
        // The error tag only changes the status text. The result tag expects a DataUnit in obj and
        // the vocational id in arg2, in the order httpOpr builds the Message.
        switch (msg.what) {
            case TAG_HTTP_ERRO:
                tv_empty.setText("网络错误");
                break;
            case TAG_HTTP_RESULT:
                // Exceptions during casting or parsing are printed and swallowed, leaving the
                // current view as it is.
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {// 正常数据获取
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only the collect-list vocational id is processed; a failed DataUnit puts its message into
     * tv_empty.
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_MY_COLLECT_VOCATIONAL_ID:
                    getJSONData((String) data.getDatas().get(0));
                    break;
                default:
                    break;
            }
        } else {
            tv_empty.setText(data.getMsg());
        }
    }

    /**
     * The first getDatas element arrives here as JSON text. A missing "list" field yields an empty
     * string, so the JSONArray constructor throws and nothing is shown.
     */
    private void getJSONData(String src) {
        try {
            JSONObject object = new JSONObject(src);

            JSONArray array = new JSONArray(object.optString("list"));
            mEsfOrZfs = JSONUtil.parseList(array, List.class, EsfOrZf.class);

            showList(mEsfOrZfs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * In load-more mode, a non-empty page is appended and clears isLoadMore, while an empty page
     * sets isMaxData and refreshes only the footer at index mEsfOrZfs.size(). Otherwise the data
     * replaces the list, and either the RecyclerView or the empty-data text is shown.
     */
    void showList(List datas) {
        if (isLoadMore) {
            if (datas != null && datas.size() > 0) {
                isLoadMore = false;
                mEsfOrZfs.addAll(datas);
                listAdapter.notifyDataSetChanged();
            } else {
                isMaxData = true;
                listAdapter.notifyItemChanged(mEsfOrZfs.size());
            }
        } else {
            mEsfOrZfs = datas;

            if (datas != null && datas.size() != 0) {
                tv_empty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.bringToFront();
                // The adapter is built once and reused across view rebuilds, which is why
                // onInitComplete checks it for null.
                if (listAdapter == null) {
                    listAdapter = new ListAdapter();
                    listAdapter.setMainListItemClickLisner(this);
                }
                mRecyclerView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

            } else {
                tv_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂无数据");
                mRecyclerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_zf;
    }

    @Override
    public void initFragmentView(View view) {
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Layout manager and animator are set before any adapter is attached.
        SlLinearLayoutManager mLayoutManager = new SlLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    @Override
    public void initData() {
        // Cached user from the application; requsetCollectList reads its id and token without a
        // null check.
        info = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");

    }

    @Override
    public void onInitComplete() {
        // With no adapter yet, show the loading text on top and request the data. With an existing
        // adapter, reattach it to the new RecyclerView and send no request.
        if (listAdapter == null) {
            tv_empty.setText("正在加载..");
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.bringToFront();
            requsetCollectList();
        }else{
            mRecyclerView.setAdapter(listAdapter);
        }

    }


    private void requsetCollectList() {
        // A network state of 0 skips the request and shows the no-network text.
        if (0 != NetworkUtil.getNetworkState()) {
            HttpFactory requestHttp = new HttpFactory();
            requestHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", info.getId());
            params.addBodyParameter("token", info.getToken());
            // type 3 distinguishes this list from NewHouseFragment's type 1 on the same endpoint
            // and vocational id.
            params.addQueryStringParameter("type", "3");

            requestHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_MY_COLLECT_VOCATIONAL_ID);
            // The returned handle is added to the inherited httpHandlers list.
            httpHandlers.add(requestHttp.doPost("https://www.listings.example/index.php/app_data_v2/appCollectList", params, 1));
        } else {
            tv_empty.setText("当前无网络");
        }
    }


    @Override
    public void onItemClick(View view, int position, POJO data, int tag) {
        // position maps directly onto mEsfOrZfs, because the footer holder never gets this
        // listener; only the id extra is passed to the detail screen.
        EsfOrZf lp = mEsfOrZfs.get(position);
        Intent it = new Intent(getActivity(), ZFDetailActivity.class);
        it.putExtra("id",lp.getHid());
        startActivity(it);
    }

    /**
     * Posts each callback to the host BaseActivity's handler rather than touching views here.
     * Loading messages carry srcResult, and every other tag carries dataUnit. Nothing is sent when
     * the activity's handler is null.
     */
    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        if (((BaseActivity) getActivity()).handler != null) {
            if (tag != TAG_HTTP_LOADING) {

                ((BaseActivity) getActivity()).handler.sendMessage(((BaseActivity) getActivity()).handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                ((BaseActivity) getActivity()).handler.sendMessage(((BaseActivity) getActivity()).handler.obtainMessage(tag, taskId, vocationalId, srcResult));

            }
        }
    }


    /**
     * 列表适配器
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * View type ids: the last position is FOOT, and every earlier one is ITEM.
         */
        private final int ITEM_TYPE_FOOT = 1;
        private final int ITEM_TYPE_ITEM = 2;
        RecycleViewItemClickListener mainListItemClickLisner;

        private ListAdapter() {

        }

        public void setMainListItemClickLisner(RecycleViewItemClickListener lisner) {
            mainListItemClickLisner = lisner;
        }

        @Override
        public int getItemViewType(int position) {

            // The footer is the position equal to getItemCount() - 1, so 5 entries give items at
            // positions 0 to 4 and the footer at 5.
            if (position + 1 == getItemCount()) {

                return ITEM_TYPE_FOOT;
            } else if (getItemCount() > 1) {

                return ITEM_TYPE_ITEM;

            } else {
                return super.getItemViewType(position);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Only ITEM and FOOT are ever produced, so holder is not left null for valid
            // positions.
            RecyclerView.ViewHolder holder = null;
            if (viewType == ITEM_TYPE_ITEM) {

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_index_new_house, parent, false);
                // Replaces the inflated params so each row fills the list width and wraps its
                // height.
                RecyclerView.LayoutParams suoyin_lp = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(suoyin_lp);
                holder = new NewHouseViewHolder(view, mainListItemClickLisner);
            } else if (viewType == ITEM_TYPE_FOOT) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.pop_txt_load, parent, false);
                RecyclerView.LayoutParams suoyin_lp = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(suoyin_lp);
                holder = new SimpleTextLoadHolder(view);
            }

            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NewHouseViewHolder) {
                // Only item positions reach this branch, so position is always below
                // mEsfOrZfs.size().
                EsfOrZf esfOrZf = mEsfOrZfs.get(position);
                String name = esfOrZf.getTitle();
                String add = esfOrZf.getHouse_addr();
                String price = esfOrZf.getPrice();
                String zone = esfOrZf.getDistrict_name();
                // The entry's thumbnail path is appended to a fixed host prefix.
                String img = "http://static.listings.example"+esfOrZf.getHouse_thumb();
                // state stays empty, so every bind clears tv_state and a recycled row never keeps
                // old text.
                String state = "";
                // Built from the bedroom and living-room counts, so 2 and 1 give "2室1厅".
                String style = esfOrZf.getBedroom()+"室"+esfOrZf.getLivingroom()+"厅";
                mImageLoader.displayImage(img, ((NewHouseViewHolder) holder).iv_icon);
                ((NewHouseViewHolder) holder).tv_name.setText(name);
                ((NewHouseViewHolder) holder).tv_add.setText(add);
                ((NewHouseViewHolder) holder).tv_price.setText(price);
                ((NewHouseViewHolder) holder).tv_zone.setText(zone);
                ((NewHouseViewHolder) holder).tv_style.setText(style);
                ((NewHouseViewHolder) holder).tv_state.setText(state);
            } else if (holder instanceof SimpleTextLoadHolder) {
                ((SimpleTextLoadHolder) holder).ll_item.setVisibility(View.GONE);
                // The footer is hidden on each bind and becomes visible only while isLoadMore is
                // set, with isMaxData choosing which message is shown.
                if (isLoadMore) {
                    ((SimpleTextLoadHolder) holder).ll_item.setVisibility(View.VISIBLE);
                    if (isMaxData) {
                        ((SimpleTextLoadHolder) holder).pb_load.setVisibility(View.GONE);
                        ((SimpleTextLoadHolder) holder).tv_txt.setText("没有更多数据");
                    } else {
                        ((SimpleTextLoadHolder) holder).tv_txt.setText("正在加载..");
                        ((SimpleTextLoadHolder) holder).pb_load.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty list still reports a count of 1.
            return mEsfOrZfs.size() + 1;
        }
    }
}
