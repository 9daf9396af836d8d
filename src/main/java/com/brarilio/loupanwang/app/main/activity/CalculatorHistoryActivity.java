/*
 * Shows saved mortgage calculator records as an expandable list. init() reads every CalculatorInfo
 * row on a background thread and posts message 0 (no data) or 1 (data) to the UI handler. For
 * message 1, onUIHandlerMessage sizes the per-row state arrays and then attaches ListAdapter. The
 * adapter binds each record and sends clicks on the row header and on the two repayment-method
 * tabs back to onViewClick. onViewClick changes the visible holder and records the row's expanded
 * flag in isShows and its chosen method in showTypes, so a rebind of a recycled holder restores
 * that state.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.CalculatorInfo;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.commoninterface.ItemViewClickListener;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the screen, as the click target for every list row and as its own title bar provider, so
 * the adapter and title bar setup both call back into this instance.
 */
public class CalculatorHistoryActivity extends BaseActivity implements ItemViewClickListener, TitleBarImplement {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ListAdapter listAdapter;
    /**
     * Set on the loader thread in init() and read on the UI thread. The isShows and showTypes
     * arrays below are indexed by adapter position and are sized to infos when it is loaded.
     */
    private List<CalculatorInfo> infos;
//    是否展示详情
    private boolean[] isShows = new boolean[] { false, false, false, false, false, false, false, false ,false, false };
//    默认是等额本息1,或等额本金2
    private int[] showTypes = new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };


    @Override
    protected void initGetIntentData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_calculator_history;
    }

    @Override
    protected void beforeInitViews() {

    }

    /**
     * A vertical LinearLayoutManager gives a single-column list. setHasFixedSize(true) tells
     * RecyclerView that adapter changes do not resize the list itself. setTitleBarImpl(this) hands
     * this activity's title bar getters and setTitleBar to the base class.
     */
    @Override
    protected void initViewsWithoutTitleBar() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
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

    /**
     * The database read runs on a new thread to keep it off the UI thread, and results reach the
     * UI only through the handler. A null result posts 0 and shows a toast. An empty non-null list
     * still posts 1 and attaches an adapter with zero rows. On DbException only the stack trace is
     * printed and no message is posted.
     */
    @Override
    protected void init() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    infos = DBFactory.getDBInstance().findAll(CalculatorInfo.class);
                    if(infos==null){
                        handler.sendEmptyMessage(0);
                    }else{
                        handler.sendEmptyMessage(1);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    /**
     * Runs on the UI thread, after the loader thread has assigned infos.
     */
    @Override
    protected void onUIHandlerMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtil.displayShortToast("没有历史数据");
                break;
            case 1:
                // The arrays are rebuilt at infos.size() so every adapter position has a slot. The
                // arrays must be sized before the adapter is attached, because binding reads them
                // by position. Each row starts collapsed (false) with type 1, the
                // equal-installment view.
                isShows = new boolean[infos.size()];
                showTypes = new int[infos.size()];
                Arrays.fill(showTypes, 1);
                // The listener is set before the adapter is attached, so a bound row never has a
                // null viewClickListener when clicked.
                listAdapter=new ListAdapter();
                listAdapter.setViewClickListener(this);
                mRecyclerView.setAdapter(listAdapter);
                break;
        }
    }

    /**
     * The holder's views are changed directly for immediate feedback, and the same choice is
     * written into isShows or showTypes so that onBindViewHolder reproduces it later. position is
     * the value captured when the row was bound. v is compared by identity with the holder's three
     * clickable views, and any other view does nothing.
     */
    @Override
    public void onViewClick(View v, final int position,final ItemHodler holder) {
        if(v==holder.ll_item){
            // A header click toggles the detail panel and swaps the expand/collapse icon to match
            // the new state.
            if(isShows[position]){
                holder.iv_show.setImageResource(R.mipmap.ic_expand_dark);
                holder.ll_info.setVisibility(View.GONE);
                isShows[position]=false;
            }else{
                holder.iv_show.setImageResource(R.mipmap.ic_collapse_dark);
                holder.ll_info.setVisibility(View.VISIBLE);
                isShows[position]=true;
            }
        }else if(v==holder.tv_debx){
            // Selecting the equal-installment tab highlights it, resets the other tab to white,
            // shows that method's interest total and swaps the two detail panels. The branch below
            // mirrors this for type 2.
            showTypes[position]=1;
            holder.tv_debx.setBackgroundColor(getResources().getColor(R.color.main_tab_bg));
            holder.tv_debj.setBackgroundColor(getResources().getColor(R.color.text_color_white));
            holder.tv_rate.setText(infos.get(position).getDebx_rate_money()+"万");
            holder.ll_debx_info.setVisibility(View.VISIBLE);
            holder.ll_debj_info.setVisibility(View.GONE);
        }else if(v==holder.tv_debj){
            showTypes[position]=2;
            holder.tv_debj.setBackgroundColor(getResources().getColor(R.color.main_tab_bg));
            holder.tv_debx.setBackgroundColor(getResources().getColor(R.color.text_color_white));
            holder.tv_rate.setText(infos.get(position).getDebj_rate_money()+"万");
            holder.ll_debx_info.setVisibility(View.GONE);
            holder.ll_debj_info.setVisibility(View.VISIBLE);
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
     * Returning 0 for all three right-side ids means the title bar gets no right-side view.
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

    /**
     * The center view is cast to TextView for the title, and the left view, the back icon given by
     * the getters above, closes the screen through onBackPressed.
     */
    @Override
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView, View mTitleBarRightView) {
        ((TextView)mTitleBarCenterView).setText("历史");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Reads the outer activity's infos, isShows and showTypes directly instead of keeping its own
     * copy of the data.
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ItemViewClickListener viewClickListener;

        public void setViewClickListener(ItemViewClickListener viewClickListener) {
            this.viewClickListener = viewClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.calculator_history_item,null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ItemHodler(view);
        }

        /**
         * The stored loan fields are strings and are parsed here. Term and amount fields must
         * parse as int and double, or binding throws.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
            final ItemHodler itemHodler =(ItemHodler)h;
            final CalculatorInfo info=infos.get(position);

            itemHodler.tv_time.setText(info.getTime());

            int syyear=Integer.valueOf(info.getSy_year());
            int gjjyear=Integer.valueOf(info.getGjj_year());

            double sydk=Double.valueOf(info.getSy_dk());
            double gjjdk=Double.valueOf(info.getGjj_dk());

            itemHodler.tv_sy_year.setText("商贷"+syyear+"年");
            itemHodler.tv_sy_dk.setText(sydk+"万");
            itemHodler.tv_gjj_year.setText("公积金"+gjjyear+"年");
            itemHodler.tv_gjj_dk.setText(gjjdk+"万");

            // Both method totals add the gjj and sy parts before rounding with
            // CalculatorActivity.roundHalfUp. For equal-installment this is the combined fixed
            // payment. For equal-principal it is the combined first-month payment, which the split
            // case below shows as the first-month figure.
            String debxsyyg= CalculatorActivity.roundHalfUp(Double
                    .valueOf(info.getDebx_gjjyg()) + Double.valueOf(info.getDebx_syyg()));
            String debjsyyg = CalculatorActivity.roundHalfUp(Double
                    .valueOf(info.getDebj_gjjyg()) + Double.valueOf(info.getDebj_syyg()));
            // 公积金与商贷每月递减之和
            String mydj = CalculatorActivity.roundHalfUp(Double
                    .valueOf(info.getGjjmydj()) + Double.valueOf(info.getSymydj()));

            itemHodler.tv_title_syyg.setText("等额本息"+debxsyyg+"\n等额本金"+debjsyyg);

            itemHodler.tv_dk_all.setText(info.getDk_all()+"万");
            itemHodler.tv_first_pay.setText(info.getFirst_pay()+"万");


            // Type 1 shows the equal-installment panel, and any other stored value falls back to
            // the equal-principal panel.
            if(showTypes[position]==1){
                itemHodler.tv_rate.setText(info.getDebx_rate_money()+"万");
                itemHodler.ll_debx_info.setVisibility(View.VISIBLE);
                itemHodler.ll_debj_info.setVisibility(View.GONE);
            }else{
                itemHodler.tv_rate.setText(info.getDebj_rate_money()+"万");
                itemHodler.ll_debx_info.setVisibility(View.GONE);
                itemHodler.ll_debj_info.setVisibility(View.VISIBLE);
            }

            // The split layout is used only when the two terms differ and both amounts are
            // non-zero. For example, syyear 30 and gjjyear 20 give "前20年" and "后10年". The before
            // figure is the combined sum, and the after figure is the sy part alone.
            if ((Math.abs(syyear - gjjyear)) > 0 && (sydk != 0 && gjjdk != 0)) {
                itemHodler.ll_yg.setVisibility(View.GONE);
                itemHodler.ll_before_yg.setVisibility(View.VISIBLE);
                itemHodler.ll_after_yg.setVisibility(View.VISIBLE);
                itemHodler.ll_syyg2.setVisibility(View.VISIBLE);
                itemHodler.ll_mydj2.setVisibility(View.VISIBLE);
                // 商贷公积金月供
                if (syyear > gjjyear) {
                    itemHodler.tv_before_year.setText("前" + gjjyear + "年月供");
                    itemHodler.tv_after_year.setText("后" + (syyear - gjjyear) + "年月供");
                    itemHodler.tv_before_money.setText(debxsyyg + "元");
                    itemHodler.tv_after_money.setText(info.getDebx_syyg() + "元");

                    itemHodler.tv_syyg_month.setText("前" + gjjyear + "年首月月供");
                    itemHodler.tv_syyg2_month.setText("后" + (syyear - gjjyear) + "年首月月供");
                    itemHodler.tv_syyg_money.setText(debjsyyg + "元");
                    // The later period's first-month equal-principal payment is the sy first-month
                    // payment minus gjjyear*12 monthly decrements. For example, debj_syyg 5000,
                    // symydj 10 and gjjyear 20 give 5000 - 240*10 = 2600.
                    itemHodler.tv_syyg2_money.setText(CalculatorActivity.roundHalfUp(Double.valueOf(info.getDebj_syyg())
                            - gjjyear * 12 * Double.valueOf(info.getSymydj())) + "元");
                    itemHodler.tv_mydj_money.setText(mydj + "元");
                    itemHodler.tv_mydj2_money.setText(info.getSymydj() + "元");
                } else {
                    itemHodler.tv_before_year.setText("前" + syyear + "年月供");
                    itemHodler.tv_after_year.setText("后" + (gjjyear - syyear) + "年月供");
                    itemHodler.tv_before_money.setText(debxsyyg + "元");
                    itemHodler.tv_after_money.setText(info.getDebx_gjjyg() + "元");

                    itemHodler.tv_syyg_month.setText("前" + syyear + "年首月月供");
                    itemHodler.tv_syyg2_month.setText("后" + (gjjyear - syyear) + "年首月月供");
                    itemHodler.tv_syyg_money.setText(debjsyyg + "元");
                    // The gjj mirror of the sy formula: the gjj first-month payment less syyear*12
                    // gjj monthly decrements. For example, 4000 - 10*12*5 = 3400 for syyear 10 and
                    // gjjmydj 5.
                    itemHodler.tv_syyg2_money.setText(CalculatorActivity.roundHalfUp(Double.valueOf(info.getDebj_gjjyg())
                            - syyear * 12 * Double.valueOf(info.getGjjmydj())) + "元");
                    itemHodler.tv_mydj_money.setText(mydj + "元");
                    itemHodler.tv_mydj2_money.setText(info.getGjjmydj() + "元");
                }
            } else {
                Log.d(getLogTag(), "in:");
                itemHodler.tv_yg_money.setText(debxsyyg + "元");
                itemHodler.ll_yg.setVisibility(View.VISIBLE);
                itemHodler.ll_before_yg.setVisibility(View.GONE);
                itemHodler.ll_after_yg.setVisibility(View.GONE);

                itemHodler.tv_syyg_month.setText("首月月供");
                itemHodler.tv_syyg_money.setText(debjsyyg + "元");
                itemHodler.tv_mydj_money.setText(mydj + "元");

                itemHodler.ll_syyg2.setVisibility(View.GONE);
                itemHodler.ll_mydj2.setVisibility(View.GONE);
            }
            // Expansion comes from isShows, because a recycled holder may still carry another
            // row's visibility.
            if(isShows[position]){
                itemHodler.ll_info.setVisibility(View.VISIBLE);
            }else{
                itemHodler.ll_info.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so that each click reports this bind's position
            // and holder instead of those from a holder's earlier row. The tv_debj and tv_debx
            // listeners below do the same.
            itemHodler.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClickListener.onViewClick(v,position,itemHodler);
                }
            });
            itemHodler.tv_debj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClickListener.onViewClick(v,position,itemHodler);
                }
            });
            itemHodler.tv_debx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClickListener.onViewClick(v,position,itemHodler);
                }
            });
        }

        /**
         * infos is non-null here, because the adapter is only created after message 1, which
         * follows a non-null load.
         */
        @Override
        public int getItemCount() {
            return infos.size();
        }
    }


    /**
     * Looks up every row view once at creation, so binding and click handling can reach them
     * without further searches.
     */
    public class ItemHodler extends RecyclerView.ViewHolder {
        public ImageView iv_show;
        public LinearLayout ll_item;
        public TextView tv_time;//时间
        public TextView tv_sy_year;//商贷时间
        public TextView tv_sy_dk;//商贷钱数
        public TextView tv_gjj_year;//公积金时间
        public TextView tv_gjj_dk;//公积金钱数
        public TextView tv_title_syyg;//等额本息和等额本金月供
        public TextView tv_debx;//等额本息
        public TextView tv_debj;//等额本金
        public LinearLayout ll_info;//展示详情的布局
//        公共的
        public TextView tv_first_pay;//首付款
        public TextView tv_dk_all;//贷款总额
//        预计月供
        public LinearLayout ll_yg;//预计月供布局
        public TextView tv_yg_money;//预计月供钱数
//        商贷公积金分开月供的计算
        public LinearLayout ll_before_yg;//商贷公积金分开月供
        public TextView tv_before_year;//前段的月供时间
        public TextView tv_before_money;//前段的月供钱数
        public LinearLayout ll_after_yg;//商贷公积金分开月供
        public TextView tv_after_year;//后段的月供时间
        public TextView tv_after_money;//后段的月供钱数
//        等额本息
        public LinearLayout ll_debx_info;//等额本息的详情
        public TextView tv_rate;//利息
//        等额本金
        public LinearLayout ll_debj_info;//等额本金的详情
//        syyg syyg2是商贷和公积金各自的月供情况
        public LinearLayout ll_syyg;//前段首月月供
        public LinearLayout ll_mydj;//每月递减
        public TextView tv_syyg_month;//前段首月月供的时间
        public TextView tv_syyg_money;//前段首月月供钱数
        public TextView tv_mydj_month;//每月递减
        public TextView tv_mydj_money;//每月递减
        public LinearLayout ll_syyg2;//后段首月月供
        public LinearLayout ll_mydj2;//每月递减
        public TextView tv_syyg2_month;//后段首月月供的时间(商贷或公积金)
        public TextView tv_syyg2_money;//后段首月月供钱数
        public TextView tv_mydj2_month;//每月递减
        public TextView tv_mydj2_money;//每月递减

        public ItemHodler(View v) {
            super(v);
            iv_show = (ImageView) v.findViewById(R.id.iv_show);
            ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_sy_year = (TextView) v.findViewById(R.id.tv_sy_year);
            tv_sy_dk = (TextView) v.findViewById(R.id.tv_sy_dk);
            tv_gjj_year = (TextView) v.findViewById(R.id.tv_gjj_year);
            tv_gjj_dk = (TextView) v.findViewById(R.id.tv_gjj_dk);
            tv_title_syyg = (TextView) v.findViewById(R.id.tv_title_syyg);
            tv_debx = (TextView) v.findViewById(R.id.tv_debx);
            tv_debj = (TextView) v.findViewById(R.id.tv_debj);
            ll_info = (LinearLayout) v.findViewById(R.id.ll_info);
            tv_first_pay = (TextView) v.findViewById(R.id.tv_first_pay);
            tv_dk_all = (TextView) v.findViewById(R.id.tv_dk_all);
            tv_rate = (TextView) v.findViewById(R.id.tv_rate);
            ll_debx_info = (LinearLayout) v.findViewById(R.id.ll_debx_info);
            ll_yg = (LinearLayout) v.findViewById(R.id.ll_yg);
            tv_yg_money = (TextView) v.findViewById(R.id.tv_yg_money);
            ll_before_yg = (LinearLayout) v.findViewById(R.id.ll_before_yg);
            tv_before_year = (TextView) v.findViewById(R.id.tv_before_year);
            tv_before_money = (TextView) v.findViewById(R.id.tv_before_money);
            ll_after_yg = (LinearLayout) v.findViewById(R.id.ll_after_yg);
            tv_after_year = (TextView) v.findViewById(R.id.tv_after_year);
            tv_after_money = (TextView) v.findViewById(R.id.tv_after_money);
            ll_debj_info = (LinearLayout) v.findViewById(R.id.ll_debj_info);
            ll_syyg2 = (LinearLayout) v.findViewById(R.id.ll_syyg2);
            ll_mydj2 = (LinearLayout) v.findViewById(R.id.ll_mydj2);
            ll_syyg = (LinearLayout) v.findViewById(R.id.ll_syyg);
            ll_mydj = (LinearLayout) v.findViewById(R.id.ll_mydj);
            tv_syyg_month = (TextView) v.findViewById(R.id.tv_syyg_month);
            tv_syyg_money = (TextView) v.findViewById(R.id.tv_syyg_money);
            tv_mydj_month = (TextView) v.findViewById(R.id.tv_mydj_month);
            tv_mydj_money = (TextView) v.findViewById(R.id.tv_mydj_money);
            ll_syyg2 = (LinearLayout) v.findViewById(R.id.ll_syyg2);
            ll_mydj2 = (LinearLayout) v.findViewById(R.id.ll_mydj2);
            tv_syyg2_month = (TextView) v.findViewById(R.id.tv_syyg2_month);
            tv_syyg2_money = (TextView) v.findViewById(R.id.tv_syyg2_money);
            tv_mydj2_month = (TextView) v.findViewById(R.id.tv_mydj2_month);
            tv_mydj2_money = (TextView) v.findViewById(R.id.tv_mydj2_money);

            // The initial state is collapsed with the equal-installment panel showing, which
            // matches the default false and type 1 entries in the state arrays.
            ll_info.setVisibility(View.GONE);
            ll_debx_info.setVisibility(View.VISIBLE);
            ll_debj_info.setVisibility(View.GONE);
        }
    }
}
