/*
 * Builds a month-by-month repayment schedule for a combined gjj and sy loan from extras in the
 * starting intent, and shows it in a list with sticky year headers. Amounts arrive in units of
 * 10,000, shown with 万, so each cell is multiplied by 10000 before CalculatorActivity.roundHalfUp
 * turns it into text. Type 2 pays a fixed principal each month and type 1 a fixed monthly payment;
 * any other type leaves every row null. After the shorter term ends, rows show only the longer
 * loan's figures.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.adapter.CalculatorDetailAdapter;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.CalculatorDetail;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalculatorDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, TitleBarImplement {
    /**
     * years sets the schedule length, type the repayment mode, gjjYear and syYear each loan's
     * term, and firstPay, dkAll, dkGjj and dkSy are amounts in units of 10,000.
     */
    private int                        years, type, firstPay, dkAll, gjjYear, syYear,
            dkGjj,
            dkSy;
    /**
     * The rates are annual fractions that initGetIntentData divides by 12; the two OfMonthPay
     * values are read only for type 1.
     */
    private double                     gjjRate, syRate, syMonthRate, gjjMonthRate,
            gjjOfMonthPay, syOfMonthPay;
    /**
     * Text shown with 万 as it arrives, without parsing; a missing extra leaves it null and
     * displays as "null万".
     */
    private String                     allRateMoney;
    private TextView                   tv_first_pay, tv_dk_all, tv_rate_all;
    private StickyListHeadersListView  stickyList;
    /**
     * The fixed monthly principal of each loan for type 2, in units of 10,000.
     */
    private double                     gjjYGBJ, syYGBJ;
    private CalculatorDetailAdapter    mAdapter;
    
    @Override
    protected void initGetIntentData() {
        years = getIntent().getIntExtra("years", 0);
        // Defaults to the field's current value, which is 0 on a new instance.
        type = getIntent().getIntExtra("type", type);
        firstPay = getIntent().getIntExtra("firstPay", 0);
        dkAll = getIntent().getIntExtra("dkAll", 0);
        gjjYear = getIntent().getIntExtra("gjjYear", 0);
        syYear = getIntent().getIntExtra("syYear", 0);
        dkGjj = getIntent().getIntExtra("dkGjj", 0);
        dkSy = getIntent().getIntExtra("dkSy", 0);
        gjjRate = getIntent().getDoubleExtra("gjjRate", 0);
        syRate = getIntent().getDoubleExtra("syRate", 0);
        allRateMoney = getIntent().getStringExtra("allRateMoney");
        gjjYGBJ = getIntent().getDoubleExtra("gjjYGBJ", 0);
        syYGBJ = getIntent().getDoubleExtra("syYGBJ", 0);
        // 年利率转月利率
        gjjMonthRate = gjjRate / 12;
        syMonthRate = syRate / 12;
        // Only the equal-payment mode reads the fixed monthly payments; for type 2 they stay 0.
        if (type == 1) {
            gjjOfMonthPay = getIntent().getDoubleExtra("gjjOfMonthPay", 0);
            syOfMonthPay = getIntent().getDoubleExtra("syOfMonthPay", 0);
        }
    }
    
    @Override
    protected void beforeInitViews() {
        
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.activity_calculator_detail;
    }
    
    @Override
    protected void initViewsWithoutTitleBar() {
        tv_first_pay = (TextView) findViewById(R.id.tv_first_pay);
        tv_dk_all = (TextView) findViewById(R.id.tv_dk_all);
        tv_rate_all = (TextView) findViewById(R.id.tv_rate_all);
        stickyList = (StickyListHeadersListView) findViewById(R.id.list);
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        // A negative offset raises the sticky header 20 pixels above the list top.
        stickyList.setStickyHeaderTopOffset(-20);
        
        setTitleBarImpl(this);
    }
    
    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }
    
    @Override
    protected void initViewsSetting() {
        tv_first_pay.setText(firstPay + "万");
        tv_dk_all.setText(dkAll + "万");
        tv_rate_all.setText(allRateMoney + "万");
    }
    
    @Override
    protected void initViewsListener() {
        
    }
    
    @Override
    protected void init() {
        // One header label per year and twelve rows per year; with years 0 both arrays are empty
        // and the list shows nothing.
        String[] strYears = new String[years];
        CalculatorDetail[] detalils = new CalculatorDetail[years * 12];
        double alldk = dkAll * 10000;
        // A row in year i+1 uses combined figures while i+1 <= minYear or the terms are equal; for
        // example, with gjjYear 30 and syYear 20, years 1 to 20 combine and years 21 to 30 show
        // the gjj loan only.
        int diffYear = Math.abs(gjjYear - syYear), minYear = Math.min(gjjYear, syYear);
        if (type == 2) {
            // 等额本金还款
            // 每月应还本金
            String ygbj = CalculatorActivity.roundHalfUp((gjjYGBJ + syYGBJ) * 10000);
            for (int i = 0; i < years; i++) {
                strYears[i] = "第" + (i + 1) + "年";
                for (int j = 0; j < 12; j++) {
                    int indexq = i * 12 + j;
                    CalculatorDetail detail = new CalculatorDetail();
                    detail.setIndexYear(i);
                    // 公积金该月还款利息
                    // 该月本金×月利率
                    // (贷款总额 ‐ 每月应还本金 × (还款月序号 ‐ 1) ×月利率
                    detail.setQs(indexq + 1);
                    // Interest is charged on the balance left before this month; for example,
                    // dkGjj 60, gjjYGBJ 0.2 and gjjMonthRate 0.00325 give 60 * 0.00325 = 0.195
                    // (1950) in month 1, and gjjSybj is the balance after paying, 59.8.
                    double gjjYglx = (dkGjj - indexq * gjjYGBJ) * gjjMonthRate,
                            gjjYg = gjjYGBJ + gjjYglx, gjjSybj = dkGjj - gjjYGBJ
                                    * (indexq + 1);
                    // 商业该月还款利息
                    // 该月本金×月利率
                    // (贷款总额 ‐ 每月应还本金 × (还款月序号 ‐ 1) ×月利率
                    double syYglx = (dkSy - indexq * syYGBJ) * syMonthRate,
                            syYg = syYGBJ + syYglx, sySybj = dkSy - syYGBJ * (indexq + 1);
                    // 商业和公积金贷款都在还款期内
                    if (diffYear == 0 || i + 1 <= minYear) {
                        detail.setYgbj(ygbj);
                        detail.setYglx(CalculatorActivity
                                .roundHalfUp((gjjYglx + syYglx) * 10000));
                        detail.setYg(CalculatorActivity.roundHalfUp((gjjYg + syYg) * 10000));
                        detail.setSybj(CalculatorActivity.roundHalfUp((gjjSybj + sySybj) * 10000));
                    } else {
                        // 只剩年限较长的贷款
                        if (gjjYear > syYear) {
                            // 公积金贷款年限大
                            detail.setYgbj(CalculatorActivity
                                    .roundHalfUp(gjjYGBJ * 10000));
                            detail.setYglx(CalculatorActivity.roundHalfUp(gjjYglx * 10000));
                            detail.setYg(CalculatorActivity.roundHalfUp(gjjYg * 10000));
                            detail.setSybj(CalculatorActivity.roundHalfUp(gjjSybj * 10000));
                        }else if (syYear > gjjYear) {
                            detail.setYgbj(CalculatorActivity
                                    .roundHalfUp(syYGBJ * 10000));
                            detail.setYglx(CalculatorActivity.roundHalfUp(syYglx * 10000));
                            detail.setYg(CalculatorActivity.roundHalfUp(syYg * 10000));
                            detail.setSybj(CalculatorActivity.roundHalfUp(sySybj * 10000));
                        }
                    }
                    detalils[indexq] = detail;
                }
            }
        } else if (type == 1) {
            // 每月还款
            String monthPay = CalculatorActivity.roundHalfUp((gjjOfMonthPay + syOfMonthPay) * 10000);
            // 等额本息还款
            for (int i = 0; i < years; i++) {
                strYears[i] = "第" + (i + 1) + "年";
                for (int j = 0; j < 12; j++) {
                    int indexq = i * 12 + j;
                    CalculatorDetail detail = new CalculatorDetail();
                    detail.setIndexYear(i);
                    // 公积金还款利息
                    detail.setQs(indexq + 1);
                    // Each loan uses its own term in months, so the two interest figures differ
                    // even in the same month; principal is the fixed payment minus that interest.
                    double gjjYglx = getYGLX(indexq + 1, gjjYear * 12, dkGjj, gjjMonthRate), gjjYgbj = gjjOfMonthPay
                            - gjjYglx;
                    // 商业还款利息
                    double syYglx = getYGLX(indexq + 1, syYear * 12, dkSy, syMonthRate), syYgbj = syOfMonthPay
                            - syYglx;
                    // 商业和公积金贷款都在还款期内
                    if (diffYear == 0 || i + 1 <= minYear) {
                        detail.setYg(monthPay);
                        detail.setYglx(CalculatorActivity
                                .roundHalfUp((gjjYglx + syYglx) * 10000));
                        detail.setYgbj(CalculatorActivity
                                .roundHalfUp((gjjYgbj + syYgbj) * 10000));
                        // The remaining balance is chained: row 0 starts from alldk, and each
                        // later row parses the previous row's rounded text with Double.valueOf and
                        // subtracts this month's principal, so rounding carries forward row by
                        // row.
                        if(indexq == 0){
                            detail.setSybj(CalculatorActivity
                                    .roundHalfUp(alldk - (gjjYgbj + syYgbj) * 10000));
                        }else{
                            detail.setSybj(CalculatorActivity
                                    .roundHalfUp(Double.valueOf(detalils[indexq - 1].getSybj()) - (gjjYgbj + syYgbj) * 10000));
                        }
                    } else {
                        // 只剩年限较长的贷款
                        if (gjjYear > syYear) {
                            // 公积金贷款年限大
                            detail.setYg(CalculatorActivity.roundHalfUp(gjjOfMonthPay * 10000));
                            detail.setYglx(CalculatorActivity
                                    .roundHalfUp(gjjYglx * 10000));
                            detail.setYgbj(CalculatorActivity
                                    .roundHalfUp(gjjYgbj * 10000));
                            // The balance continues from the previous row's text, which the
                            // iteration before this one stored.
                            detail.setSybj(CalculatorActivity
                                    .roundHalfUp(Double.valueOf(detalils[indexq - 1].getSybj()) - gjjYgbj * 10000));
                            
                        } else if (syYear > gjjYear) {
                            detail.setYg(CalculatorActivity.roundHalfUp(syOfMonthPay * 10000));
                            detail.setYglx(CalculatorActivity
                                    .roundHalfUp(syYglx * 10000));
                            detail.setYgbj(CalculatorActivity
                                    .roundHalfUp(syYgbj * 10000));
                            detail.setSybj(CalculatorActivity
                                    .roundHalfUp(Double.valueOf(detalils[indexq - 1].getSybj()) - syYgbj * 10000));
                            
                        }
                    }
                    detalils[indexq] = detail;
                }
            }
        }
        // The adapter receives the rows and the year labels; each row's indexYear ties it to its
        // year label.
        mAdapter = new CalculatorDetailAdapter(this, detalils, strYears);
        stickyList.setAdapter(mAdapter);
    }
    
    /**
     * 等额本息某月应还利息:
     * 贷款总额 * 月利率 * ((1＋月利率) ^ 还款月数 - (1＋月利率) ^ (还款月序号 - 1)) ／ ((1＋月利率) ^ 还款月数 - 1)
     */
    private double getYGLX(int indexMonth,int allMonth, int dk, double rate) {
        // indexMonth counts from 1; in month 1 the formula reduces to dk * rate, so dk 100 and
        // rate 0.004 give 0.4, and the interest shrinks toward the last month.
        double temp = 1 + rate;
        // A rate of 0 makes both the numerator and the denominator zero, so the double result is
        // NaN.
        return (dk * rate * (Math.pow(temp, allMonth) - Math.pow(temp, indexMonth - 1)))
                / (Math.pow(temp, allMonth) - 1);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
    }
    
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
            long headerId, boolean currentlySticky) {
        
    }
    
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
            long headerId) {
    }
    
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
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
        // Every right-side id is 0, so only the left back icon and the center title are supplied.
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
    public void setTitleBar(View mTitleBar, View mTitleBarLeftView, View mTitleBarCenterView,
            View mTitleBarRightView) {
        ((TextView) mTitleBarCenterView).setText("还款详情");
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon runs the normal back handling and returns to the calculator screen
                // that started this one.
                onBackPressed();
            }
        });
        
    }
}
