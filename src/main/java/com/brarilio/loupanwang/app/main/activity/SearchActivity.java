/*
 * Runs the search screen: a keyword box and a property-type picker in the title bar, hot-search
 * tags loaded from the network, and a search history kept in the local database. Submitting from
 * the keyboard saves the keyword to history unless an equal one is already in the loaded list,
 * then opens the result list. Hot tags and history rows open the same list through
 * go2nextActivity. The hot-search reply travels from httpOpr through the base handler into
 * onUIHandlerMessage and resolveResult, which fills the tag layout. The history list is reloaded
 * on every onResume into the shared histories field, which the adapter reads directly and ends
 * with an extra row that clears the history.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.HotSearch;
import com.brarilio.loupanwang.app.bean.SearchHistory;
import com.brarilio.loupanwang.app.customviews.FlowLayout;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;

import java.util.List;

public class SearchActivity extends BaseActivity<View, EditText, TextView> implements TitleBarImplement, View.OnClickListener, HttpFactory.HttpListener {
    private EditText et_search;
    private TextView tv_cancel;
    private FlowLayout mFlowLayout;
    private RecyclerView mRecyclerView;
    /**
     * The type picker sets this to 1 for "新房", 2 for "二手房" or 3 for "租房". It is sent as the "type"
     * extra with each search.
     */
    private int currentType = 1;
    private TextView tv_type;
    /**
     * Rebuilt on every tap of the type label, and the three option views below are reassigned to
     * the new window's children each time.
     */
    PopupWindow popupWindow;
    private TextView tv_type_xf;
    private TextView tv_type_esf;
    private TextView tv_type_zf;
    private ImageView iv_clear;
    private TextView tv_tag;
    private TextView tv_tag2;
    private ListAdapter listAdapter;
    /**
     * Replaced by a fresh database load on each onResume. Submitting a search, binding the adapter
     * and clearing all read this field directly.
     */
    private List<SearchHistory> histories;
    /**
     * Falls back to 0 when the extra is missing. It is sent both as the hot-search query parameter
     * and to the result list.
     */
    private int site_id;

    @Override
    protected void initGetIntentData() {
        site_id = getIntent().getIntExtra("site_id", 0);
        Log.e("searchdev", "searchactivity: " + site_id);
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // The list is vertical, animates item changes, and tells the RecyclerView its size does
        // not depend on its content.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_tag2 = (TextView) findViewById(R.id.tv_tag2);
        setTitleBarImpl(this);
    }

    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        tv_cancel = (TextView) mTitleBarRightView;
        // The center view holds the keyword box, the type label and the clear icon. The right-hand
        // text view becomes the cancel button.
        et_search = (EditText) mTitleBarCenterView.findViewById(R.id.common_titlebar_center_edit);
        tv_type = (TextView) mTitleBarCenterView.findViewById(R.id.common_titlebar_center_txt);
        iv_clear = (ImageView) mTitleBarCenterView.findViewById(R.id.iv_clear);
        tv_cancel.setText("取消");
        tv_cancel.setTextSize(16);
        tv_cancel.setGravity(Gravity.CENTER);
        tv_cancel.setTextColor(0xffffffff);
        tv_cancel.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        et_search.setHint("搜索");
        et_search.setGravity(Gravity.START);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon only shows while there is text. Tapping it sets empty text, which
                // runs this watcher again and hides the icon.
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });

        final InputMethodManager inputManager = (InputMethodManager) et_search.getContext().getSystemService(INPUT_METHOD_SERVICE);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String content = et_search.getText().toString();
                    try {
                        boolean isHas = false;

                        // Duplicates are found by exact string equality against the list loaded at
                        // the last onResume. Coming back from the result list reloads that list,
                        // so a keyword saved earlier is found on the next submit.
                        if (histories != null && histories.size() > 0) {
                            for (SearchHistory history : histories) {
                                if (history.getContent().equals(content)) {
                                    isHas = true;
                                    break;
                                }
                            }
                            if (!isHas) {
                                SearchHistory history = new SearchHistory();
                                history.setContent(content);
                                DBFactory.getDBInstance().save(history);
                            }

                        } else {
                            SearchHistory history = new SearchHistory();
                            history.setContent(content);
                            DBFactory.getDBInstance().save(history);

                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    go2nextActivity(content);
                    return true;
                }
                return false;
            }
        });

        // Focus is requested before showSoftInput so that the keyboard opens for the keyword box
        // when the screen appears.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();

        inputManager.showSoftInput(et_search, 0);
    }

    /**
     * Shared by keyboard search, hot tags and history rows. The type sent is the one selected at
     * the moment of the call, and "mode" is always 1 from this screen.
     */
    private void go2nextActivity(String key) {
        Intent it = new Intent(SearchActivity.this, BrariLioListActivity.class);
        it.putExtra("site_id", site_id);
        it.putExtra("mode", 1);
        it.putExtra("key", key);
        it.putExtra("type", currentType);
        startActivity(it);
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
        requestHotSearch();

    }

    /**
     * Reloading here makes a keyword saved just before opening the result list appear when the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHistories();

    }

    /**
     * An empty result and a database error both show the same "暂无记录" placeholder. The adapter is
     * only created or refreshed when there is at least one entry.
     */
    private void getHistories() {
        try {
            histories = DBFactory.getDBInstance().findAll(SearchHistory.class);
            if (histories == null || histories.size() == 0) {
                tv_tag2.setText("暂无记录");
                tv_tag2.setVisibility(View.VISIBLE);
                tv_tag2.bringToFront();
            } else {
                Log.d(getLogTag(), "his:" + histories.size());
                showHistory();

            }

        } catch (DbException e) {
            tv_tag2.setText("暂无记录");
            tv_tag2.setVisibility(View.VISIBLE);
            tv_tag2.bringToFront();
            e.printStackTrace();
        }
    }

    private void showHistory() {

        tv_tag2.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.bringToFront();

        // The adapter is created on the first non-empty load. Later loads only notify it, because
        // it reads the reassigned histories field itself.
        if (listAdapter == null) {
            listAdapter = new ListAdapter();
            mRecyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

    }

    private void requestHotSearch() {
        // A network state of 0 skips the request, so no tags are added from this screen.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestHotSearchHttp = new HttpFactory();
            requestHotSearchHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("site_id", site_id + "");
            // The vocational id tags this request so its reply reaches the matching case in
            // resolveResult. The returned handle is kept in the base class's httpHandlers list.
            requestHotSearchHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_HOTSEARCH_VOCATIONAL_ID);
            httpHandlers.add(requestHotSearchHttp.doPost("http://www.estate-portal.example/index.php/app_data_v2/appGetHot",params, -1));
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
        // httpOpr packs the HTTP tag into what, the vocational id into arg2 and the payload into
        // obj. Loading messages fall through with no case here.
        switch (msg.what) {
            case TAG_HTTP_ERRO: {
                tv_tag.setVisibility(View.VISIBLE);
                tv_tag.setText("网络错误，点击重试");
                mFlowLayout.setVisibility(View.GONE);
                tv_tag.bringToFront();
                break;
            }
            case TAG_HTTP_RESULT: {
                try {
                    // A payload that is not a DataUnit throws ClassCastException, which the catch
                    // below logs without changing the screen.
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        resolveResult(data, msg.arg2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    List<HotSearch> hots;

    /**
     * On success with items, one tag per hot entry is added and the tag layout is brought forward.
     * An empty list or a failed reply hides the layout and shows a message in tv_tag instead.
     */
    private void resolveResult(DataUnit data, int vocationalId) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_HOTSEARCH_VOCATIONAL_ID: {
                    hots = (List<HotSearch>) data.getDatas();
                    if (hots != null && hots.size() > 0) {
                        LayoutInflater mInflater = LayoutInflater.from(this);
                        // Each tag is inflated with the flow layout as its parent so its layout
                        // params resolve, but it is not attached there until addView below.
                        for (int i = 0; i < hots.size(); i++) {
                            TextView tv = (TextView) mInflater.inflate(
                                    R.layout.txt_tag, mFlowLayout, false);
                            // Copied into a final local so each click listener keeps its own
                            // entry's name. The type used is whatever is selected when the tag is
                            // tapped.
                            final String key = hots.get(i).getBorough_name();
                            tv.setText(key);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    go2nextActivity(key);

                                }
                            });
                            mFlowLayout.addView(tv);
                        }
                        tv_tag.setVisibility(View.GONE);
                        mFlowLayout.setVisibility(View.VISIBLE);
                        mFlowLayout.bringToFront();

                    } else {
                        tv_tag.setVisibility(View.VISIBLE);
                        tv_tag.setText("暂无数据");
                        mFlowLayout.setVisibility(View.GONE);
                        tv_tag.bringToFront();
                    }

                    break;
                }
            }
        } else {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText("发送错误，点击重试");
            mFlowLayout.setVisibility(View.GONE);
            tv_tag.bringToFront();
        }
    }

    @Override
    public int getTitleBarLeftViewStubId() {
        return 0;
    }

    @Override
    public int getTitleBarLeftViewId() {
        return 0;
    }

    @Override
    public int getTitleBarLeftViewLayoutId() {
        return 0;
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
    public void onClick(View v) {
        // Choosing a type updates the label and currentType, then closes the popup that owns the
        // option views.
        if (v == tv_cancel) {
            onBackPressed();
        } else if (v == tv_type) {
            showPopupWindow(v);
        } else if (v == tv_type_xf) {
            tv_type.setText("新房");
            currentType = 1;
            popupWindow.dismiss();
        } else if (v == tv_type_esf) {
            tv_type.setText("二手房");
            currentType = 2;
            popupWindow.dismiss();
        } else if (v == tv_type_zf) {
            tv_type.setText("租房");
            currentType = 3;
            popupWindow.dismiss();
        } else if (v == iv_clear) {
            et_search.setText("");
        }
    }

    /**
     * Hands every HTTP callback to the UI handler so that views are only touched in
     * onUIHandlerMessage. Loading messages carry the raw result and all others carry the parsed
     * DataUnit. With no handler, the callback is dropped.
     */
    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        if (handler != null) {
            if (tag != TAG_HTTP_LOADING) {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag, taskId, vocationalId, srcResult));
            }
        }
    }

    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window_search_type, null);
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tv_type_xf = (TextView) contentView.findViewById(R.id.tv_xf);
        tv_type_esf = (TextView) contentView.findViewById(R.id.tv_esf);
        tv_type_zf = (TextView) contentView.findViewById(R.id.tv_zf);
        tv_type_xf.setOnClickListener(this);
        tv_type_esf.setOnClickListener(this);
        tv_type_zf.setOnClickListener(this);

        // 设置好参数之后再show
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popupdev", "onTouch : ");
                return false;
            }
        });
        // A non-null background lets the popup be dismissed by touching outside it on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(view);

    }

    /**
     * Holds one history row's text and its divider. The divider is hidden on the trailing clear
     * row.
     */
    class Holder extends RecyclerView.ViewHolder {
        public TextView tv_txt;
        public View line;

        public Holder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            tv_txt = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }

    /**
     * Binds one row per history entry plus a trailing row that clears the whole history. When
     * there are no entries it shows no rows at all.
     */
    private class ListAdapter extends RecyclerView.Adapter {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Layout params are replaced so each row fills the list width and wraps its height.
            View v = getLayoutInflater().inflate(R.layout.list_item_city, parent, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(lp);
            return new Holder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // the extra last row clears the whole history
            if (position == histories.size()) {
                ((Holder) holder).line.setVisibility(View.GONE);
                ((Holder) holder).tv_txt.setText("清空搜索历史");
                ((Holder) holder).tv_txt.setGravity(Gravity.CENTER);
                ((Holder) holder).tv_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows are deleted from the database first. Only if that succeeds is the
                        // in-memory list cleared, which brings the row count to 0, and the
                        // placeholder shown.
                        try {
                            DBFactory.getDBInstance().deleteAll(SearchHistory.class);
                            histories.clear();
                            listAdapter.notifyDataSetChanged();
                            tv_tag2.bringToFront();
                            tv_tag2.setVisibility(View.VISIBLE);
                            tv_tag2.setText("暂无记录");
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ((Holder) holder).tv_txt.setText(histories.get(position).getContent());
                ((Holder) holder).tv_txt.setGravity(Gravity.START);
                ((Holder) holder).tv_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the entry at click time through the captured position and searches
                        // its text with the current type.
                        go2nextActivity(histories.get(position).getContent());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 entries give 4 rows: positions 0 to 2 are entries and position 3 is
            // the clear row. 0 entries give 0 rows, so no clear row appears on its own.
            return histories.size() > 0 ? histories.size() + 1 : 0;
        }


    }
}
