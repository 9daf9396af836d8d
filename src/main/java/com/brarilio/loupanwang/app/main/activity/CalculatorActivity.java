/*
 * Runs a mortgage calculator screen: the user enters a total price in 万, picks a down-payment
 * ratio on a wheel, and splits the remaining loan between a provident-fund part (gjj) and a
 * commercial part (sy), each with its own term. Annual rates come from a Rate object. requsetRate
 * fetches it over HTTP, httpOpr forwards the reply to the UI handler as a Message, and
 * onUIHandlerMessage stores it and shows the over-5-year rates. Wheel and text changes recompute
 * the int fields allPrice, firstPay, dkAll, dkGjj and dkSy, setting one loan part as dkAll minus
 * the other. On submit, computerDEBX and computerDEBJ fill the equal-installment and
 * equal-principal result fields, a CalculatorInfo record is saved through DBFactory, and the
 * chosen method's figures and a pie chart are shown. The show and detail paths read those result
 * fields, so they depend on submit having run first.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.CalculatorInfo;
import com.brarilio.loupanwang.app.bean.Rate;
import com.brarilio.loupanwang.app.customviews.LoadingDialog;
import com.brarilio.loupanwang.app.customviews.wheel.widget.OnWheelChangedListener;
import com.brarilio.loupanwang.app.customviews.wheel.widget.WheelView;
import com.brarilio.loupanwang.app.customviews.wheel.widget.adapters.ArrayWheelAdapter;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.Tool;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.brarilio.loupanwang.util.ViewUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The activity is its own wheel-change, click and HTTP listener, so onChanged, onClick and httpOpr
 * each branch on which wheel, view or request fired.
 */
public class CalculatorActivity extends BaseActivity implements TitleBarImplement, OnWheelChangedListener, View.OnClickListener ,HttpFactory.HttpListener{

    /**
     * Shown by requsetRate while the rate request runs, and cancelled in onUIHandlerMessage on
     * error and in resolveResult on either outcome.
     */
    private LoadingDialog load_dialog;
    private ScrollView scrollView;
    private EditText et_price_all;
    private PieChart mChart;
    private ImageView iv_next_1, iv_next_2, iv_next_3, iv_reSub;
    private TextView tv_first_pay, tv_first_pay_tag, tv_dk_all, tv_gjj, tv_gjj_tag, tv_sy, tv_sy_tag, tv_rate,tv_rate_all, tv_sub;
    private TextView tv_debx, tv_debj;
    private TextView tv_chart_first_pay, tv_chart_dk_all, tv_chart_rate;
    private TextView tv_char_month_money, tv_char_month_money_before, tv_char_month_money_after, tv_char_month_money_year_bfore, tv_char_month_money_year_after;
    private TextView tv_char_first_month_pay, tv_char_month_index, tv_char_month_money_index;
    private TextView tv_char_month_reduce, tv_char_month_reduce2;
    private TextView tv_reSub, tv_detail, tv_define;
    private LinearLayout ll_reSub, ll_gjj, ll_sy, ll_chart, ll_debx_info, ll_debj_info;
    private LinearLayout ll_month_money, ll_month_money_reduce, ll_month_money_index, ll_month_money_before, ll_month_money_after;
    private WheelView wv_first_pay, wv_gjj_money,wv_gjj_year, wv_sy_money, wv_sy_year;
    /**
     * The position in this array matches the first-pay wheel item index and the R.array.first_pay
     * labels. Index 2 gives 0.3, which matches the defaults of currentFirstPayRate and
     * currentFirstPayRateIndex.
     */
    private double[] firstPayRate = new double[]{
            0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9
    };
    private double currentFirstPayRate = 0.3;
    private int currentFirstPayRateIndex = 2;
    /**
     * Wheel item i stands for i+1 years, so loan terms run from 1 to 30 years, that is 12 to 360
     * months.
     */
    private String[] strYears = new String[]{"1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年", "11年", "12年", "13年", "14年", "15年", "16年", "17年", "18年", "19年", "20年", "21年", "22年", "23年", "24年", "25年", "26年", "27年", "28年", "29年", "30年"};
    /**
     * 总价： 万
     */
    private int allPrice = 100;
    /**
     * Field initializers run in textual order, so this sees allPrice = 100 and the ratio 0.3. That
     * gives firstPay 30, dkAll 70, dkGjj 0 and dkSy 70 before any view exists.
     */
    private int firstPay = (int) (allPrice * currentFirstPayRate);
    /**
     * 贷款总金额
     */
    private int dkAll = allPrice - firstPay;
    /**
     * 公积金贷款
     */
    private int dkGjj = 0;
    /**
     * 商业贷款
     */
    private int dkSy = dkAll - dkGjj;
    /**
     * 贷款年限
     */
    private int gjjYear = 10;
    /**
     * Each term in years chooses the rate tier: up to 5 years uses the 5-year getter of mRate,
     * more uses the 10-year getter.
     */
    private int syYear = 10;
    /**
     * 利率类
     */
    private Rate mRate =  new Rate();

    /**
     * 商业贷款利率
     */
    private double syRate;
    /**
     * 公积金贷款利率
     */
    private double gjjRate;

    /**
     * 等额本金、等额本息的利息总额
     */
    private String allRateMoneyDebj, allRateMoneyDebx;

    /**
     * 倍率
     */
    private double multiple = 1;
    /**
     * Shown in front of the commercial rate in tv_rate. It is replaced, together with multiple, by
     * the values RateActivity returns in onActivityResult.
     */
    private String titleMultiple = "基准利率";

    /**
     * The money adapters are rebuilt by upDatdMoneyAdatper whenever the loan total may have
     * changed. The year adapters are built once, on the first opening of their panel in showWV.
     */
    private ArrayWheelAdapter adapterFirstPay, adapterGjjMoney, adapterSyMoney, adapterGjjYear, adapterSyYear;

    // 1 等额本息 2 等额本金
    int resultType = 1;
    /**
     * One flag shared by all three picker panels. It records whether the last panel opened by
     * showWV is still open, so that a second click on the same row closes it.
     */
    private boolean isShow = false;
    /**
     * Obtained in beforeInitViews, ahead of any click, because onClick uses it to hide the soft
     * keyboard before handling the click.
     */
    private InputMethodManager imm;

    /**
     * Assigned at the end of onClick, after showWV has run. showWV therefore compares against the
     * previous click and can tell a repeated click on a row from a switch to another row.
     */
    private View clickView;
    @Override
    protected void initGetIntentData() {

    }

    @Override
    protected void beforeInitViews() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_calculator;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        // Created here because requsetRate, started from init, shows this dialog.
        load_dialog = new LoadingDialog(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        et_price_all = (EditText) findViewById(R.id.et_all_price);
        mChart = (PieChart) findViewById(R.id.pie_chart);
        iv_next_1 = (ImageView) findViewById(R.id.iv_next_1);
        iv_next_2 = (ImageView) findViewById(R.id.iv_next_2);
        iv_next_3 = (ImageView) findViewById(R.id.iv_next_3);
        iv_reSub = (ImageView) findViewById(R.id.iv_reSub);
        tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
        tv_first_pay_tag = (TextView) findViewById(R.id.tv_first_pay_tag);
        tv_dk_all = (TextView) findViewById(R.id.tv_dk_all);
        tv_gjj = (TextView) findViewById(R.id.tv_gjj);
        tv_gjj_tag = (TextView) findViewById(R.id.tv_gjj_tag);
        tv_sy = (TextView) findViewById(R.id.tv_sy);
        tv_sy_tag = (TextView) findViewById(R.id.tv_sy_tag);
        tv_rate = (TextView) findViewById(R.id.tv_rate);
        tv_rate_all = (TextView) findViewById(R.id.tv_rate_all);
        tv_sub = (TextView) findViewById(R.id.tv_sub);
        tv_debx = (TextView) findViewById(R.id.tv_debx);
        tv_debj = (TextView) findViewById(R.id.tv_debj);

        // One fifth of the screen width is used as left padding to indent the chart value labels.
        // At 1080 px wide that is 216 px.
        int width = ViewUtil.getScreenWidth(this) / 5;
        tv_chart_first_pay = (TextView) findViewById(R.id.tv_chart_first_pay);
        tv_chart_first_pay.setPadding(width, 0, 0, 0);
        TextView tv_chart_tag_first_pay = (TextView) findViewById(R.id.tv_chart_tag_first_pay);
        tv_chart_tag_first_pay.setPadding(width, 0, 0, 0);
        tv_chart_dk_all = (TextView) findViewById(R.id.tv_chart_dk_all);
        tv_chart_dk_all.setPadding(width, 0, 0, 0);
        TextView tv_chart_tag_dk_all = (TextView) findViewById(R.id.tv_chart_tag_dk_all);
        tv_chart_tag_dk_all.setPadding(width, 0, 0, 0);
        tv_chart_rate = (TextView) findViewById(R.id.tv_chart_rate);
        tv_chart_rate.setPadding(width, 0, 0, 0);
        TextView tv_chart_tag_rate = (TextView) findViewById(R.id.tv_chart_tag_rate);
        tv_chart_tag_rate.setPadding(width, 0, 0, 0);

        // Tag labels get 20dp more indent than the value labels, so each tag sits to the right of
        // the value column.
        int width2 = width + ViewUtil.dip2px(this, 20);
        tv_char_month_money = (TextView) findViewById(R.id.tv_char_month_money);
        tv_char_month_money.setPadding(width, 0, 0, 0);
        TextView tv_char_tag_month_money = (TextView) findViewById(R.id.tv_char_tag_month_money);
        tv_char_tag_month_money.setPadding(width2, 0, 0, 0);

        tv_char_month_money_year_bfore = (TextView) findViewById(R.id.tv_char_month_money_year_bfore);
        tv_char_month_money_year_bfore.setPadding(width2, 0, 0, 0);

        tv_char_month_money_year_after = (TextView) findViewById(R.id.tv_char_month_money_year_after);
        tv_char_month_money_year_after.setPadding(width2, 0, 0, 0);
        tv_char_month_money_before = (TextView) findViewById(R.id.tv_char_month_money_before);
        tv_char_month_money_before.setPadding(width, 0, 0, 0);
        tv_char_month_money_after = (TextView) findViewById(R.id.tv_char_month_money_after);
        tv_char_month_money_after.setPadding(width, 0, 0, 0);
        tv_char_first_month_pay = (TextView) findViewById(R.id.tv_char_first_month_pay);
        tv_char_first_month_pay.setPadding(width, 0, 0, 0);
        TextView tv_char_tag_first_month_pay = (TextView) findViewById(R.id.tv_char_tag_first_month_pay);
        tv_char_tag_first_month_pay.setPadding(width2, 0, 0, 0);
        tv_char_month_reduce = (TextView) findViewById(R.id.tv_char_month_reduce);
        tv_char_month_reduce.setPadding(width, 0, 0, 0);
        TextView tv_char_tag_month_reduce = (TextView) findViewById(R.id.tv_char_tag_month_reduce);
        tv_char_tag_month_reduce.setPadding(width2, 0, 0, 0);
        tv_char_month_money_index = (TextView) findViewById(R.id.tv_char_month_money_index);
        tv_char_month_money_index.setPadding(width, 0, 0, 0);
        tv_char_month_index = (TextView) findViewById(R.id.tv_char_month_index);
        tv_char_month_index.setPadding(width2, 0, 0, 0);
        tv_char_month_reduce2 = (TextView) findViewById(R.id.tv_char_month_reduce2);
        tv_char_month_reduce2.setPadding(width, 0, 0, 0);
        TextView tv_char_tag_month_reduce2 = (TextView) findViewById(R.id.tv_char_tag_month_reduce2);
        tv_char_tag_month_reduce2.setPadding(width2, 0, 0, 0);

        tv_reSub = (TextView) findViewById(R.id.tv_reSub);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_define = (TextView) findViewById(R.id.tv_define);
        ll_reSub = (LinearLayout) findViewById(R.id.ll_reSub);
        ll_gjj = (LinearLayout) findViewById(R.id.ll_gjj);
        ll_sy = (LinearLayout) findViewById(R.id.ll_sy);
        ll_chart = (LinearLayout) findViewById(R.id.ll_chart);
        ll_debx_info = (LinearLayout) findViewById(R.id.ll_debx_info);
        ll_debj_info = (LinearLayout) findViewById(R.id.ll_debj_info);
        ll_month_money = (LinearLayout) findViewById(R.id.ll_month_money);
        ll_month_money_before = (LinearLayout) findViewById(R.id.ll_month_money_before);
        ll_month_money_after = (LinearLayout) findViewById(R.id.ll_month_money_after);
        ll_month_money_index = (LinearLayout) findViewById(R.id.ll_month_money_index);
        ll_month_money_reduce = (LinearLayout) findViewById(R.id.ll_month_money_reduce);


        wv_first_pay = (WheelView) findViewById(R.id.wv_first_pay);
        wv_gjj_money = (WheelView) findViewById(R.id.wv_gjj_money);
        wv_gjj_year = (WheelView) findViewById(R.id.wv_gjj_year);
        wv_sy_money = (WheelView) findViewById(R.id.wv_sy_money);
        wv_sy_year = (WheelView) findViewById(R.id.wv_sy_year);

        // Hands this activity, as a TitleBarImplement, to the base class, which uses the title-bar
        // ids and setTitleBar below.
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        /**
         * 设置默认值
         */
        et_price_all.setText(allPrice + "");
        // These defaults repeat the field initializer values. The hard-coded ratio label
        // corresponds to the default index 2.
        tv_first_pay.setText(firstPay + "万(三成)");
        tv_dk_all.setText("贷款总额：" + dkAll + "万");
        tv_gjj.setText(dkGjj + "万 年限" + gjjYear + "年");
        tv_sy.setText(dkSy + "万 年限" + syYear + "年");

        // Every wheel reports to onChanged, which tells them apart by identity.
        wv_first_pay.addChangingListener(this);
        wv_gjj_money.addChangingListener(this);
        wv_gjj_year.addChangingListener(this);
        wv_sy_money.addChangingListener(this);
        wv_sy_year.addChangingListener(this);

        wv_first_pay.setVisibleItems(7);
        wv_gjj_money.setVisibleItems(7);
        wv_gjj_year.setVisibleItems(7);
        wv_sy_money.setVisibleItems(7);
        wv_sy_year.setVisibleItems(7);

        /**
         * 设置默认值 end
         */
        mChart.setUsePercentValues(false);
        // showChart already supplies slice values as percentages of the total, so the chart is not
        // asked to convert them.
        mChart.setDescription("");
        mChart.setExtraOffsets(5, 10, 5, 5);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.WHITE);

        // A 50% hole with a transparent ring out to 61% of the radius draws the chart as a ring
        // rather than a full disc.
        mChart.setHoleRadius(50f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);

        final Drawable defineDrawable = getResources().getDrawable(R.mipmap.ic_wen);
        ViewUtil.measureView(tv_define);
        if (defineDrawable != null) {
            // The help icon is sized to two thirds of the text height measured just above. For
            // example, a measured height of 48 px gives 32×32 px bounds.
            defineDrawable.setBounds(0, 0, tv_define.getMeasuredHeight() * 2 / 3, tv_define.getMeasuredHeight() * 2 / 3);
        }
        tv_define.setCompoundDrawables(defineDrawable, null, null, null);

        ViewUtil.measureView(tv_reSub);
        // The back-to-top arrow is sized as a square matching the measured height of its label,
        // with 10dp of space to its right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tv_reSub.getMeasuredHeight(), tv_reSub.getMeasuredHeight());
        lp.rightMargin = ViewUtil.dip2px(this, 10);
        iv_reSub.setLayoutParams(lp);

    }

    @Override
    protected void initViewsListener() {
        tv_first_pay.setOnClickListener(this);
        tv_gjj.setOnClickListener(this);
        tv_sy.setOnClickListener(this);
        tv_sub.setOnClickListener(this);
        tv_debx.setOnClickListener(this);
        tv_debj.setOnClickListener(this);
        ll_reSub.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        tv_define.setOnClickListener(this);
        tv_rate.setOnClickListener(this);

        iv_next_1.setOnClickListener(this);
        iv_next_2.setOnClickListener(this);
        iv_next_3.setOnClickListener(this);

        // Recomputes the down payment and the loan split on each edit of the total price, keeping
        // the current ratio and the provident-fund amount.
        et_price_all.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty box counts as a price of 0; submit then refuses to compute and shows a
                // toast.
                if (TextUtils.isEmpty(s.toString())) {
                    allPrice = 0;
                } else {
                    allPrice = Integer.valueOf(s.toString());
                }
                // The int cast truncates: 99 × 0.3 = 29.7 gives 29万 down, leaving 70万 to borrow.
                // The provident-fund amount is kept (cut to the loan total, as for the ratio wheel)
                // and the commercial loan takes the rest.
                firstPay = (int) (allPrice * currentFirstPayRate);
                dkAll = allPrice - firstPay;
                dkSy = dkAll - dkGjj;
                if (dkSy < 0) {
                    dkSy = 0;
                    dkGjj = dkAll;
                }
                tv_dk_all.setText(dkAll + "万");
                tv_first_pay.setText(firstPay + "万（" + getResources().getStringArray(R.array.first_pay)[currentFirstPayRateIndex] +")");
                tv_gjj.setText(dkGjj + "万 年限" + gjjYear + "年");
                tv_sy.setText(dkSy + "万 年限" + syYear + "年");

                // The money wheels are rebuilt after this callback returns, so their items run
                // from 0 up to the new dkAll.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        upDatdMoneyAdatper();
                    }
                });

            }
        });

        // Places the cursor after the default text so that typing appends to it.
        et_price_all.setSelection(et_price_all.getText().length());

    }

    @Override
    protected void init() {
        // The rates are fetched once, when the screen starts.
        requsetRate();
    }

    @Override
    protected void registerReceiver() {

    }

    @Override
    protected void unregisterReceiver() {

    }

    @Override
    protected void onUIHandlerMessage(Message msg) {
        // msg.what carries the tag, arg1 the task id and arg2 the vocational id, as packed by
        // httpOpr.
        switch (msg.what){
            case TAG_HTTP_ERRO: //请求失败
                load_dialog.cancel();
                ToastUtil.displayShortToast("网络错误");
                break;

            case TAG_HTTP_RESULT: //请求成功
                try {
                    DataUnit mDataUnit = (DataUnit) msg.obj;
                    if (mDataUnit != null) {
                        resolveResult(mDataUnit, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // This runs after every message, including the loading tag. It sets both rates to the
        // over-5-year tier without the multiple, whatever the year wheels currently show.
        gjjRate = mRate.getG10();
        syRate = mRate.getS10();
        showRate();
    }

    private void requsetRate() {
        // With no network no request is sent, and the default rates of mRate are shown.
        if (NetworkUtil.getNetworkState() != 0){// 有网络时才请求
            // The request is sent with empty parameters and tagged with the rate vocational id, so
            // the reply is routed to the matching case in resolveResult. The returned handle is
            // added to httpHandlers.
            HttpFactory requestLogHttp = new HttpFactory();
            requestLogHttp.setHttpListener(this);
            RequestParams rp = new RequestParams();
            load_dialog.show();
            load_dialog.setText("正在加载");
            requestLogHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_RATE_VOCATIONAL_ID);
            httpHandlers.add(requestLogHttp.doPost("http://www.rates.example/appdata/getLilv", rp, -1));
        } else {
            gjjRate = mRate.getG10();
            syRate = mRate.getS10();
            showRate();
        }
    }

    private void resolveResult(DataUnit mDataUnit, int vocationalId) {
        boolean isSuccess = mDataUnit.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.MAIN_DATA_GET_RATE_VOCATIONAL_ID:
                    // The first item of the reply replaces mRate. All later tier lookups and the
                    // Rate passed to RateActivity come from it.
                    mRate = (Rate) mDataUnit.getDatas().get(0);
                    if (null != load_dialog) {
                        load_dialog.cancel();
                    }
                    break;
            }
        } else {
            // On a failed reply mRate keeps its previous values, and the toast says that the
            // default rates are in use.
            load_dialog.cancel();
            ToastUtil.displayShortToast("数据错误，使用默认利率");
        }
    }

    private void showRate() {
        // Rates are held as annual fractions, so a commercial rate of 0.049 is shown as "4.90%".
        tv_rate.setText(titleMultiple + "（" + roundHalfUp(syRate * 100) + "%）");
        tv_rate_all.setText("贷款基准利率：公积金" + roundHalfUp(gjjRate*100) + "%，商业" + roundHalfUp(syRate * 100) + "%");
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
        ((TextView) mTitleBarCenterView).setText("房贷计算器");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculatorActivity.this.onBackPressed();
            }
        });

        ((TextView) mTitleBarCenterView).setText("房贷计算器");
        ((TextView) mTitleBarRightView).setText("历史");
        ((TextView) mTitleBarRightView).setTextColor(Color.WHITE);
        // The right-hand title text opens the saved-calculation history screen.
        mTitleBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(CalculatorActivity.this, CalculatorHistoryActivity.class);
                startActivity(it);
            }
        });

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // When the ratio changes, the provident-fund amount is kept and the commercial amount
        // takes the rest of the loan. Example: with a price of 100 and index 4 (0.5), firstPay is
        // 50 and dkAll is 50. If dkGjj was 60, dkSy would be -10, so dkSy is set to 0 and dkGjj is
        // cut to 50.
        if (wheel == wv_first_pay) {
            currentFirstPayRateIndex = newValue;
            currentFirstPayRate = firstPayRate[newValue];
            firstPay = (int) (allPrice * currentFirstPayRate);
            dkAll = allPrice - firstPay;
            dkSy = dkAll - dkGjj;
            if (dkSy < 0) {
                dkSy = 0;
                dkGjj = dkAll;
            } else {
                dkGjj = dkAll - dkSy;
            }
            tv_first_pay.setText(firstPay + "万（" + getResources().getStringArray(R.array.first_pay)[newValue] + ")");
            tv_dk_all.setText("贷款总金额：" + dkAll + "万");
            tv_gjj.setText(dkGjj + "万 年限" + gjjYear + "年");
            tv_sy.setText(dkSy + "万 年限" + syYear + "年");

        } else if (wheel == wv_gjj_money || wheel == wv_gjj_year) {
            if (wheel == wv_gjj_money) {
                // Money wheel item i reads "i万", so the index is the amount itself. The other loan
                // part gets what remains of dkAll.
                dkGjj = newValue;
                dkSy = dkAll - dkGjj;
            } else {
                // Converts the index to years (index 9 is 10 years) and switches the
                // provident-fund rate tier at the 5-year boundary. The multiple is not applied to
                // this rate.
                gjjYear = newValue + 1;
                if (gjjYear <= 5) {
                    gjjRate = mRate.getG5();
                } else {
                    gjjRate = mRate.getG10();
                }
                showRate();
            }
            tv_gjj.setText(dkGjj + "万 年限" + gjjYear + "年");
            tv_sy.setText(dkSy + "万 年限" + syYear + "年");

        } else if (wheel == wv_sy_year || wheel == wv_sy_money) {
            if (wheel == wv_sy_money) {
                dkSy = newValue;
                dkGjj = dkAll - dkSy;
            } else {
                syYear = newValue + 1;
                if (syYear <= 5) {
                    // Only the commercial rate is scaled by the multiple chosen in RateActivity.
                    // For example, a 10-year rate of 0.049 with a multiple of 1.1 gives 0.0539.
                    syRate = mRate.getS5() * multiple;
                } else {
                    syRate = mRate.getS10() * multiple;
                }
                showRate();
            }
            tv_gjj.setText(dkGjj + "万 年限" + gjjYear + "年");
            tv_sy.setText(dkSy + "万 年限" + syYear + "年");
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before handling any click, so the price box loses the keyboard
        // as soon as another control is used.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // Each row's text and its arrow image open or close the same picker panel.
        if (v == tv_first_pay || v == iv_next_1) {
            showWV(1);
        } else if (v == tv_gjj || v == iv_next_2) {
            showWV(2);
        } else if (v == tv_sy || v ==iv_next_3) {
            showWV(3);
        } else if (v == tv_sub) {
            submit(resultType);
        } else if (v == tv_rate) {
            // RateActivity receives the current Rate and the commercial term, which requires Rate
            // to be Serializable or Parcelable. Its choice comes back to onActivityResult under
            // request code 1.
            Intent it = new Intent(this, RateActivity.class);
            it.putExtra("rate", mRate);
            it.putExtra("syYear", syYear);
            startActivityForResult(it, 1);
        } else if (v == tv_debx) {
            tv_debx.setTextColor(getResources().getColor(R.color.text_color_white));
            tv_debx.setBackgroundColor(getResources().getColor(R.color.appMain));
            tv_debj.setTextColor(getResources().getColor(R.color.appMain));
            tv_debj.setBackgroundColor(getResources().getColor(R.color.text_color_white));
            resultType = 1;
            showDebxInfo();
            showChart(allRateMoneyDebx);
        } else if (v == tv_debj) {
            tv_debj.setTextColor(getResources().getColor(R.color.text_color_white));
            tv_debj.setBackgroundColor(getResources().getColor(R.color.appMain));
            tv_debx.setTextColor(getResources().getColor(R.color.appMain));
            tv_debx.setBackgroundColor(getResources().getColor(R.color.text_color_white));
            resultType = 2;
            showDebjInfo();
            showChart(allRateMoneyDebj);
        } else if (v == ll_reSub) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        } else if (v == tv_detail) {
            // Passes the current inputs and the last computed results to the detail screen. The
            // monthly figures are the ones from the most recent submit.
            Intent it = new Intent(this, CalculatorDetailActivity.class);
            it.putExtra("type", resultType);
            it.putExtra("firstPay", firstPay);
            it.putExtra("dkAll", dkAll);
            it.putExtra("gjjYear", gjjYear);
            it.putExtra("syYear", syYear);
            it.putExtra("dkGjj", dkGjj);
            it.putExtra("dkSy", dkSy);
            it.putExtra("gjjOfMonthPay", gjjOfMonthPay);
            it.putExtra("syOfMonthPay", syOfMonthPay);
            it.putExtra("gjjRate", gjjRate);
            it.putExtra("syRate", syRate);
            if (resultType == 1) {
                it.putExtra("allRateMoney", allRateMoneyDebx);
            } else {
                it.putExtra("allRateMoney", allRateMoneyDebj);
            }
            it.putExtra("gjjYGBJ", gjjYGBJ);
            it.putExtra("syYGBJ", syYGBJ);
            it.putExtra("years", getDetailYears());
            startActivity(it);
        } else if (v == tv_define) {
            Intent it = new Intent(this, CalculatorDefineActivity.class);
            startActivity(it);
        }
        clickView = v;
    }

    /**
     * Returns the longer term among the loan parts that are non-zero. Example: dkGjj 20 at 15
     * years and dkSy 50 at 10 years gives 15, while dkGjj 0 returns syYear whatever gjjYear is.
     */
    private int getDetailYears() {
        if (dkGjj == 0) {
            return syYear;
        } else if (dkSy == 0) {
            return gjjYear;
        } else {
            if (gjjYear > syYear) {
                return gjjYear;
            } else {
                return syYear;
            }
        }
    }

    /**
     * Both repayment methods are computed on every submit, so the tabs can switch between them
     * later without recomputing.
     */
    private void submit(int type) {
        if (allPrice == 0) {
            ToastUtil.displayShortToast("请填写总价");
        } else {
            computerDEBX();
            computerDEBJ();

            //保存
            CalculatorInfo info = new CalculatorInfo();
            info.setTime(Tool.getTodayDate());

            info.setSy_year(String.valueOf(syYear));
            info.setSy_dk(String.valueOf(dkSy));
            info.setGjj_year(String.valueOf(gjjYear));
            info.setGjj_dk(String.valueOf(dkGjj));
            // Amounts are computed in 万 and multiplied by 10000 to store yuan. For example, 0.739万
            // is stored as "7390.00".
            info.setDebx_syyg(roundHalfUp(syOfMonthPay * 10000));
            info.setDebx_gjjyg(roundHalfUp(gjjOfMonthPay * 10000));
            info.setDebj_syyg(roundHalfUp(syFirstMonthPay * 10000));
            info.setDebj_gjjyg(roundHalfUp(gjjFirstMonthPay * 10000));
            info.setFirst_pay(String.valueOf(firstPay));
            info.setDk_all(String.valueOf(dkAll));
            // The interest totals are stored as they are, in 万, as the two-decimal strings from
            // roundHalfUp.
            info.setDebx_rate_money(String.valueOf(allRateMoneyDebx));
            info.setDebj_rate_money(String.valueOf(allRateMoneyDebj));
            info.setSymydj(roundHalfUp(syReduce * 10000));
            info.setGjjmydj(roundHalfUp(gjjReduce * 10000));
            try {
                // A database failure is only printed, and the results are still displayed below.
                DBFactory.getDBInstance().saveOrUpdate(info);
            } catch (DbException e) {
                e.printStackTrace();
            }

            //显示结果
            if (type == 1) {
                showDebxInfo();
                showChart(allRateMoneyDebx);
            } else {
                showDebjInfo();
                showChart(allRateMoneyDebj);
            }
        }
    }

    /**
     * 每月还款本金
     */
    private double syYGBJ;
    /**
     * Monthly principal for each loan part, in 万. It is set by computerDEBJ and also sent to the
     * detail screen.
     */
    private double gjjYGBJ;

    /**
     * 首月还款金额
     */
    private double syFirstMonthPay;
    /**
     * First-month payment under equal principal, in 万, written by computerDEBJ.
     */
    private double gjjFirstMonthPay;

    /**
     * 月均利率
     */
    double gjjMonthRate;
    /**
     * Monthly rates (annual rate / 12) kept by computerDEBJ for the month-index payment in
     * showDebjInfo.
     */
    double syMonthRate;

    /***
     * 减少的月还款金额
     */
    double gjjReduce;
    /**
     * Amount, in 万, by which the monthly payment drops each month under equal principal: the
     * monthly principal times the monthly rate.
     */
    double syReduce;

    /**
     * 总月数
     */
    private int gjjMonth;
    /**
     * Total months per loan part. These fields are written only by computerDEBJ; computerDEBX uses
     * local variables of the same names.
     */
    private int syMonth;

    /**
     * Equal principal repays P/n each month plus interest on the remaining balance. Example: P
     * 70万, annual rate 0.049, 10 years: n is 120, r is about 0.0040833, monthly principal 0.58333.
     * The first month is 0.58333 + 70 × r ≈ 0.86917万, and each month is about 0.002382万 (23.82元)
     * less than the one before.
     */
    private void computerDEBJ() {
        //计算公积金
        gjjMonth = gjjYear * 12;
        gjjMonthRate = gjjRate /12;
        gjjYGBJ = dkGjj / (double) gjjMonth;
        gjjFirstMonthPay = gjjYGBJ + dkGjj * gjjMonthRate;
        // The interest for month k is (P − (k−1)·P/n)·r, and summing over n months gives
        // P·r·(n+1)/2. For 70万 over 120 months at r ≈ 0.0040833 that is about 17.29万.
        double gjjRateMoney = dkGjj * gjjMonthRate * (gjjMonth + 1) / 2;
        gjjReduce = gjjYGBJ * gjjMonthRate;
        //计算商业
        syMonth = syYear * 12;
        syMonthRate = syRate / 12;
        syYGBJ = dkSy / (double)(syMonth);
        syFirstMonthPay = syYGBJ + dkSy * syMonthRate;
        double syRateMoney = dkSy * syMonthRate * (syMonth + 1) / 2;
        syReduce = syYGBJ * syMonthRate;
        allRateMoneyDebj = roundHalfUp(gjjRateMoney + syRateMoney);
    }

    /**
     * When both loan parts are non-zero and their terms differ, this also shows the payment in the
     * first month after the shorter loan ends, which then carries only the longer loan.
     */
    private void showDebjInfo() {
        ll_debx_info.setVisibility(View.GONE);
        ll_debj_info.setVisibility(View.VISIBLE);

        tv_char_first_month_pay.setText(roundHalfUp((gjjFirstMonthPay + syFirstMonthPay) * 10000) + "元/月");
        tv_char_month_reduce.setText(roundHalfUp((gjjReduce + syReduce) * 10000) + "元");
        if (gjjYear > syYear && dkSy != 0 && dkGjj != 0) {// 第y个月后 公积金
            tv_char_month_index.setText("第" + (syMonth + 1) + "月月供：");
            tv_char_month_reduce2.setText(roundHalfUp(gjjReduce * 10000) + "元");
            // The balance of the longer loan after the shorter term is its principal minus the
            // months paid times the monthly principal. Example: 30万 over 240 months, shorter term
            // 120 months: 30 − 120 × 0.125 leaves 15, so month 121 pays 0.125 + 15 × r.
            double moneyIndex = gjjYGBJ + (dkGjj - syMonth * gjjYGBJ) * gjjMonthRate;
            tv_char_month_money_index.setText(roundHalfUp(moneyIndex * 10000) + "元/月");
            ll_month_money_index.setVisibility(View.VISIBLE);
            ll_month_money_reduce.setVisibility(View.VISIBLE);
        } else if (syYear > gjjYear && dkSy != 0 && dkGjj != 0) {// 第y个月后 商业
            tv_char_month_index.setText("第" + (gjjMonth + 1) + "月月供：");
            tv_char_month_reduce2.setText(roundHalfUp(syReduce * 10000) + "元");
            double moneyIndex = syYGBJ + (dkSy - gjjMonth * syYGBJ) * syMonthRate;
            tv_char_month_money_index.setText(roundHalfUp(moneyIndex * 10000) + "元/月");
            ll_month_money_index.setVisibility(View.VISIBLE);
            ll_month_money_reduce.setVisibility(View.VISIBLE);
        } else {
            ll_month_money_index.setVisibility(View.GONE);
            ll_month_money_reduce.setVisibility(View.GONE);
        }
    }

    /**
     * Equal-installment monthly payment per loan part, in 万, written by computerDEBX.
     */
    double gjjOfMonthPay;
    double syOfMonthPay;

    private void computerDEBX() {
        /*
        每月还款公式: (年.月均利率)*本金*(1+(年.月均利率))^(年.共有多少月) / ((1+年.月均利率)^(年.共有多少月)-1)
        总还款额: 每月还款数 * 月数
        利息:  总还款额 - 本金
        * */
        //公积金
        int gjjMonth = gjjYear * 12;
        double tempGjj = Math.pow((1 + gjjRate / 12), gjjMonth);
        gjjOfMonthPay = dkGjj * (gjjRate / 12) * tempGjj / (tempGjj - 1);
        double gjjRateMoney = gjjOfMonthPay * gjjMonth - dkGjj;
        //商业
        int syMonth = syYear * 12;
        double tempSy = Math.pow((1 + syRate / 12), syMonth);
        syOfMonthPay = dkSy * (syRate / 12) * tempSy / (tempSy - 1);
        double syRateMoney = syOfMonthPay * syMonth - dkSy;
        allRateMoneyDebx = roundHalfUp(gjjRateMoney + syRateMoney);
    }

    /**
     * With both loan parts non-zero and different terms, the combined payment is shown for the
     * shorter term, then the longer loan's payment alone. Example: provident fund 20 years and
     * commercial 10 years shows "前10年" with the sum and "后10年" with the provident-fund payment.
     */
    private void showDebxInfo() {
        ll_debx_info.setVisibility(View.VISIBLE);
        ll_debj_info.setVisibility(View.GONE);

        if (gjjYear > syYear && dkSy != 0 && dkGjj != 0) {// 第y年后
            tv_char_month_money_year_bfore.setText("前" + syYear + "年月供：");
            tv_char_month_money_before.setText(roundHalfUp((gjjOfMonthPay + syOfMonthPay) * 10000) + "元/月");
            tv_char_month_money_year_after.setText("后" + (gjjYear-syYear) + "年月供：");
            tv_char_month_money_after.setText(roundHalfUp(gjjOfMonthPay * 10000) + "元/月");

            ll_month_money.setVisibility(View.GONE);
            ll_month_money_before.setVisibility(View.VISIBLE);
            ll_month_money_after.setVisibility(View.VISIBLE);
        } else if (syYear > gjjYear && dkSy != 0 && dkGjj != 0) {
            tv_char_month_money_year_bfore.setText("前" + gjjYear + "年月供：");
            tv_char_month_money_before.setText(roundHalfUp((gjjOfMonthPay + syOfMonthPay) * 10000) + "元/月");
            tv_char_month_money_year_after.setText("后" + (syYear-gjjYear) + "年月供：");
            tv_char_month_money_after.setText(roundHalfUp(syOfMonthPay * 10000) + "元/月");

            ll_month_money.setVisibility(View.GONE);
            ll_month_money_before.setVisibility(View.VISIBLE);
            ll_month_money_after.setVisibility(View.VISIBLE);
        } else {
            tv_char_month_money.setText(roundHalfUp((gjjOfMonthPay + syOfMonthPay) * 10000) + "元/月");

            ll_month_money.setVisibility(View.VISIBLE);
            ll_month_money_before.setVisibility(View.GONE);
            ll_month_money_after.setVisibility(View.GONE);
        }
    }
    /**
     * Draws a ring chart of the down payment, the loan total and the interest. strRate is the
     * two-decimal string from roundHalfUp, whose Locale.US format Double.valueOf can parse.
     */
    private void showChart(String strRate) {
        double rate = Double.valueOf(strRate);

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        double all = firstPay + dkAll + rate;

        // Each slice is its part of the sum expressed as a percentage. Example: 30 + 70 + 17.29 =
        // 117.29 gives about 25.58%, 59.68% and 14.74%.
        yVals1.add(new Entry((float) (firstPay/all)*100, 0));
        yVals1.add(new Entry((float) (dkAll / all) * 100 , 1));
        yVals1.add(new Entry((float) (rate / all) * 100 , 2));

        ArrayList<String> xVals = new ArrayList<String>();

        // The slice labels are left empty, because the figures appear in the TextViews below the
        // chart instead.
        xVals.add("");
        xVals.add("");
        xVals.add("");

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.rgb(205, 205, 205));
        colors.add(Color.rgb(114, 188, 223));
        colors.add(Color.rgb(255, 123, 124));

        dataSet.setColors(colors);


        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        // Values are not drawn on the slices and the legend is disabled, so the formatter and text
        // settings above have no visible effect.
        data.setDrawValues(false);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);

        tv_chart_first_pay.setText(firstPay+"万");
        tv_chart_dk_all.setText(dkAll + "万");
        // The interest is printed as Java's default double text of the parsed value, for example
        // "17.29万".
        tv_chart_rate.setText(rate + "万");

        ll_chart.setVisibility(View.VISIBLE);
        // The chart group is made visible first, and the scroll then runs later from the handler
        // queue.
        scrollToBottom(scrollView, mChart);
    }

    /**
     * Every panel is first collapsed and every row reset to black. Then only the requested panel
     * is opened, or closed again if its row was also the previous click.
     */
    private void showWV(int type) {
        wv_first_pay.setVisibility(View.GONE);
        ll_gjj.setVisibility(View.GONE);
        ll_sy.setVisibility(View.GONE);
        iv_next_1.setImageResource(R.mipmap.ic_next_item_dark);
        iv_next_2.setImageResource(R.mipmap.ic_next_item_dark);
        iv_next_3.setImageResource(R.mipmap.ic_next_item_dark);
        tv_first_pay_tag.setTextColor(Color.BLACK);
        tv_first_pay.setTextColor(Color.BLACK);
        tv_gjj_tag.setTextColor(Color.BLACK);
        tv_gjj.setTextColor(Color.BLACK);
        tv_sy_tag.setTextColor(Color.BLACK);
        tv_sy.setTextColor(Color.BLACK);

        if (type == 1) {
            if (null == adapterFirstPay) {
                adapterFirstPay = new ArrayWheelAdapter(this, getResources().getStringArray(R.array.first_pay));
                wv_first_pay.setViewAdapter(adapterFirstPay);
            }
            // A repeated click on the same row toggles the panel using isShow. A click coming from
            // any other view opens it.
            if (clickView == tv_first_pay || clickView == iv_next_1) {
                if (isShow) {
                    tv_first_pay_tag.setTextColor(Color.BLACK);
                    tv_first_pay.setTextColor(Color.BLACK);
                    wv_first_pay.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    isShow = true;
                    tv_first_pay_tag.setTextColor(getResources().getColor(R.color.appMain));
                    tv_first_pay.setTextColor(getResources().getColor(R.color.appMain));
                    wv_first_pay.setVisibility(View.VISIBLE);
                    iv_next_1.setImageResource(R.mipmap.ic_selected_down);
                }
            } else {
                isShow = true;
                iv_next_1.setImageResource(R.mipmap.ic_selected_down);
                wv_first_pay.setVisibility(View.VISIBLE);
                tv_first_pay_tag.setTextColor(getResources().getColor(R.color.appMain));
                tv_first_pay.setTextColor(getResources().getColor(R.color.appMain));
            }
        } else if (type == 2) {
            // The year adapter is built only while one of the adapters is still null. The money
            // adapter is rebuilt on every opening, so its range follows the current dkAll.
            if (null == adapterGjjMoney || null == adapterGjjYear) {
                adapterGjjYear = new ArrayWheelAdapter(this, strYears);
                wv_gjj_year.setViewAdapter(adapterGjjYear);
            }
            upDatdMoneyAdatper();
            if (clickView == tv_gjj || clickView == iv_next_2) {
                if (isShow) {
                    ll_gjj.setVisibility(View.GONE);
                    tv_gjj_tag.setTextColor(Color.BLACK);
                    tv_gjj.setTextColor(Color.BLACK);
                    isShow = false;
                } else {
                    isShow = true;
                    ll_gjj.setVisibility(View.VISIBLE);
                    tv_gjj_tag.setTextColor(getResources().getColor(R.color.appMain));
                    tv_gjj.setTextColor(getResources().getColor(R.color.appMain));
                    iv_next_2.setImageResource(R.mipmap.ic_selected_down);
                }
            } else {
                isShow = true;
                ll_gjj.setVisibility(View.VISIBLE);
                tv_gjj_tag.setTextColor(getResources().getColor(R.color.appMain));
                tv_gjj.setTextColor(getResources().getColor(R.color.appMain));
                iv_next_2.setImageResource(R.mipmap.ic_selected_down);
            }
        } else if (type == 3) {
            if (null == adapterSyMoney || null == adapterSyYear) {
                adapterSyYear = new ArrayWheelAdapter(this, strYears);
                wv_sy_year.setViewAdapter(adapterSyYear);
            }
            upDatdMoneyAdatper();
            if (clickView == tv_sy || clickView == iv_next_3) {
                if (isShow) {
                    ll_sy.setVisibility(View.GONE);
                    isShow = false;
                    tv_sy_tag.setTextColor(Color.BLACK);
                    tv_sy.setTextColor(Color.BLACK);
                } else {
                    isShow = true;
                    ll_sy.setVisibility(View.VISIBLE);
                    tv_sy_tag.setTextColor(getResources().getColor(R.color.appMain));
                    tv_sy.setTextColor(getResources().getColor(R.color.appMain));
                    iv_next_3.setImageResource(R.mipmap.ic_selected_down);
                }
            } else {
                isShow = true;
                ll_sy.setVisibility(View.VISIBLE);
                tv_sy_tag.setTextColor(getResources().getColor(R.color.appMain));
                tv_sy.setTextColor(getResources().getColor(R.color.appMain));
                iv_next_3.setImageResource(R.mipmap.ic_selected_down);
            }
        }

    }

    /**
     * Builds the items "0万" through "dkAll万", one per whole 万, for both money wheels. Example:
     * dkAll 70 gives 71 items, and dkAll 0 gives only "0万".
     */
    private void upDatdMoneyAdatper() {
        String[] strDks = new String[dkAll+1];
        for(int i=0; i<=dkAll; i++) {
            strDks[i] = i + "万";
        }
        adapterSyMoney = new ArrayWheelAdapter(this, strDks);
        wv_sy_money.setViewAdapter(adapterSyMoney);
        adapterGjjMoney = new ArrayWheelAdapter(this, strDks);
        wv_gjj_money.setViewAdapter(adapterGjjMoney);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is applied, without checking the request or result code. A missing
        // multiple defaults to 1.
        if (data != null) {
            titleMultiple = data.getStringExtra("titleMultiple");
            multiple = data.getDoubleExtra("multiple", 1);

            if (syYear <= 5) {
                syRate = mRate.getS5() * multiple;
            } else {
                syRate = mRate.getS10() * multiple;
            }
            // Only tv_rate is refreshed here; tv_rate_all keeps the text last set by showRate.
            tv_rate.setText(titleMultiple + "（" + roundHalfUp(syRate * 100) + "%）");
        }
    }

    /**
     * Runs on the HTTP side and passes the result to the UI thread as a Message: what is the tag,
     * arg1 the task id, arg2 the vocational id. obj is dataUnit, except for the loading tag, where
     * the raw result is sent.
     */
    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        if (handler != null) {
            if (tag != TAG_HTTP_LOADING){
                handler.sendMessage(handler.obtainMessage(tag,
                        taskId, vocationalId, dataUnit));
            } else {
                handler.sendMessage(handler.obtainMessage(tag,
                        taskId, vocationalId, srcResult));
            }
        }
    }

    /**
     * 保留两位小数
     */
    public static String roundHalfUp(double src) {
        // Formats with two fixed decimals and at least one integer digit, without grouping, using
        // DecimalFormat's default half-even rounding. Locale.US fixes '.' as the decimal point.
        // Example: 1234.5 gives "1234.50".
        DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        return df.format(src);
    }

    /**
     * scroll so that the inner view's position is at the top.
     */
    public void scrollToBottom(final View scroll, final View inner) {

        // Posted to the handler so that it runs after the current click or submit handling
        // returns, once the newly shown views have been queued for layout.
        handler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                int[] location = new int[2];
                inner.getLocationOnScreen(location);

                // Scrolls to the inner view's vertical position on screen at the moment the
                // runnable runs.
                scroll.scrollTo(0, location[1]);
            }
        });
    }
}
