/*
 * Shows six loan-rate choices built from the Rate passed in and returns the chosen factor and its
 * label to the activity that started this one. The Rate comes in through initGetIntentData, and
 * initViewsSetting needs it to build the six row labels. onClick maps the tapped row to a factor
 * and label, stores them in the result intent and finishes. Leaving through the title-bar back
 * arrow sets no result.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.Rate;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;

public class RateActivity extends BaseActivity implements View.OnClickListener,TitleBarImplement {
    /**
     * Read from the "rate" extra. Only its title is used here, and initViewsSetting dereferences
     * it, so the extra must be present.
     */
    private Rate mRate;
    private TextView tv_rate1;
    private TextView tv_rate2;
    private TextView tv_rate3;
    private TextView tv_rate4;
    private TextView tv_rate5;
    private TextView tv_rate6;
    /**
     * Holds the baseline label and factor until a row is tapped. onClick overwrites both right
     * before returning them.
     */
    private String titleMultiple="基准利率";
    private double multiple=1;
    @Override
    protected void initGetIntentData() {
        mRate=(Rate)getIntent().getSerializableExtra("rate");
    }

    @Override
    protected void beforeInitViews() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rate;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        tv_rate1=(TextView)findViewById(R.id.tv_rate1);
        tv_rate2=(TextView)findViewById(R.id.tv_rate2);
        tv_rate3=(TextView)findViewById(R.id.tv_rate3);
        tv_rate4=(TextView)findViewById(R.id.tv_rate4);
        tv_rate5=(TextView)findViewById(R.id.tv_rate5);
        tv_rate6=(TextView)findViewById(R.id.tv_rate6);

        // Registers this activity as the title-bar provider, so the id getters below and
        // setTitleBar are used to build the bar.
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        // The rate's title is put before each fixed label, so every row names the same period
        // followed by its factor.
        String time=mRate.getTitle();
        tv_rate1.setText(time+"利率上限（1.2倍）");
        tv_rate2.setText(time+"利率上限（1.1倍）");
        tv_rate3.setText(time+"基准利率");
        tv_rate4.setText(time+"利率下限（9折）");
        tv_rate5.setText(time+"利率下限（8折）");
        tv_rate6.setText(time+"利率下限（7折）");

        // All six rows share this listener, and onClick tells them apart by object identity.
        tv_rate1.setOnClickListener(this);
        tv_rate2.setOnClickListener(this);
        tv_rate3.setOnClickListener(this);
        tv_rate4.setOnClickListener(this);
        tv_rate5.setOnClickListener(this);
        tv_rate6.setOnClickListener(this);
    }

    @Override
    protected void initViewsListener() {

    }

    @Override
    protected void init() {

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
    public void onClick(View v) {


        // Rows map top to bottom to factors 1.2, 1.1, 1, 0.9, 0.8 and 0.7. For example, tapping
        // the fourth row returns multiple 0.9 with the label "9折".
        if(v==tv_rate1){
            multiple=1.2;
            titleMultiple="1.2倍";
            // setResult hands this intent back to the activity that started this one for a result.
            // The class set on it does not launch anything, and finish() then closes this screen.
            Intent it=new Intent(this,CalculatorActivity.class);
            it.putExtra("multiple", multiple);
            it.putExtra("titleMultiple",titleMultiple);
            setResult(RESULT_OK, it);
            finish();
        }else if(v==tv_rate2){
            multiple=1.1;
            titleMultiple="1.1倍";
            Intent it=new Intent(this,CalculatorActivity.class);
            it.putExtra("multiple", multiple);
            it.putExtra("titleMultiple", titleMultiple);
            setResult(RESULT_OK, it);
            finish();
        }else if(v==tv_rate3){
            multiple=1;
            titleMultiple="基准利率";
            Intent it=new Intent(this,CalculatorActivity.class);
            it.putExtra("multiple", multiple);
            it.putExtra("titleMultiple",titleMultiple);
            setResult(RESULT_OK, it);
            finish();
        }else if(v==tv_rate4){
            multiple=0.9;
            titleMultiple="9折";
            Intent it=new Intent(this,CalculatorActivity.class);
            it.putExtra("multiple", multiple);
            it.putExtra("titleMultiple",titleMultiple);
            setResult(RESULT_OK, it);
            finish();
        }else if(v==tv_rate5){
            multiple=0.8;
            titleMultiple="8折";
            Intent it=new Intent(this,CalculatorActivity.class);
            it.putExtra("multiple", multiple);
            it.putExtra("titleMultiple", titleMultiple);
            setResult(RESULT_OK, it);
            finish();
        }else if(v==tv_rate6){
            multiple=0.7;
            titleMultiple="7折";
            Intent it=new Intent(this,CalculatorActivity.class);
            it.putExtra("multiple", multiple);
            it.putExtra("titleMultiple", titleMultiple);
            setResult(RESULT_OK, it);
            finish();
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
        // The right side returns 0 for its stub, view and layout ids, which are not valid resource
        // ids, so no right-hand view is configured.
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
        ((TextView)mTitleBarCenterView).setText("商贷利率");
        // Back goes through onBackPressed without setResult, so the caller gets RESULT_CANCELED
        // and no factor.
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
