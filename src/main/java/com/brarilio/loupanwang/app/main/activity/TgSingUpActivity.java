/*
 * Lets the user submit a phone number for a group-buy offer. The target comes either from a
 * discount detail or, otherwise, from a property detail. initGetIntentData reads the link and
 * house ids from whichever detail object the type selects. beforeInitViews pre-fills the phone
 * number from the stored user_info. The sign-up click checks that the agreement box is ticked and
 * that the number is valid before requestSingUp posts. The reply returns through httpOpr to the
 * handler, which shows the server message and closes the screen on success.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;
import com.brarilio.loupanwang.app.impl.TitleBarImplement;
import com.brarilio.loupanwang.app.main.activity.me.UserAgreementActivity;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.tool.Tool;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;

public class TgSingUpActivity extends BaseActivity implements TitleBarImplement, View.OnClickListener, HttpFactory.HttpListener {
    private int type;//1:活动优惠，其他：楼盘详情
    private TextView tv_name;//所选楼盘名
    private TextView tv_yh;//优惠
    private EditText et_name;//姓名
    private EditText et_phone;//手机号
    private TextView tv_sing_up;//报名
    private TextView tv_agreement;//用户协议
    /**
     * Set from user_info when available, and overwritten with the field's text at each sign-up
     * click. That text is what gets sent.
     */
    private String strPhone;
    private BrariLioDetail mBrariLioDetail;
    private YouHuiDetail mYouHuiDetail;
    private UserInfo userInfo;
    private CheckBox cb_agree;
    private ImageView iv_clear_name;//清除姓名
    private TextView tv_clear_phone;//清除手机号
    /**
     * strLink and strHouse are the two ids sent with the sign-up. Both are kept as strings
     * whichever detail type supplied them.
     */
    private String strLink;
    private String strHouse;


    @Override
    protected void initGetIntentData() {
        // A missing extra gives 0, which takes the property-detail branch.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            // The "detail" extra must hold an object of the class that matches type. Otherwise the
            // cast fails, or the getter runs on null.
            mYouHuiDetail = (YouHuiDetail) getIntent().getSerializableExtra("detail");
            strLink = mYouHuiDetail.getId();
            strHouse = mYouHuiDetail.getHouse_id();
        } else {
            mBrariLioDetail = (BrariLioDetail) getIntent().getSerializableExtra("detail");
            // Concatenating with an empty string turns the property detail's id values into
            // strings.
            strLink = "" + mBrariLioDetail.getYouhui_id();
            strHouse = "" + mBrariLioDetail.getId();
        }
    }

    @Override
    protected void beforeInitViews() {
        // user_info is absent when no user is stored. strPhone then stays null and the phone field
        // starts empty.
        userInfo = (UserInfo) (BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info"));
        if (userInfo != null) {
            strPhone = userInfo.getMobile();
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tg_sing_up;
    }

    @Override
    protected void initViewsWithoutTitleBar() {
        iv_clear_name = (ImageView) findViewById(R.id.iv_clear_name);
        tv_clear_phone = (TextView) findViewById(R.id.tv_clear_phone);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_yh = (TextView) findViewById(R.id.tv_yh);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_sing_up = (TextView) findViewById(R.id.tv_sing_up);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        setTitleBarImpl(this);
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    protected void initViewsSetting() {
        String strYouhui;
        String strHouseName;
        // Only the discount path has offer text to show. For property details the offer line is
        // hidden.
        if (type == 1) {
            strHouseName = mYouHuiDetail.getHouse_name();
            strYouhui = "优惠：" + mYouHuiDetail.getYouhui();
            tv_yh.setText(strYouhui);
        } else {
            strHouseName = mBrariLioDetail.getHouse_name();
            tv_yh.setVisibility(View.GONE);
        }

        tv_name.setText(strHouseName);
        et_phone.setText(strPhone);
        et_phone.setFocusable(true);
        et_phone.setFocusableInTouchMode(true);
        tv_sing_up.setOnClickListener(this);
        iv_clear_name.setOnClickListener(this);
        tv_clear_phone.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        // The clear icon is shown only while the name field has text. afterTextChanged runs after
        // every edit, including the clear button's setText("").
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    iv_clear_name.setVisibility(View.GONE);
                } else {
                    iv_clear_name.setVisibility(View.VISIBLE);
                }
            }
        });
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
        // Unlike the list screen, failures are reported only by toasts. The form stays open, so
        // the user can submit again.
        switch (msg.what) {
            case TAG_HTTP_RESULT:
                Log.d(getLogTag(), "onUIHandlerMsg TAG_HTTP_RESULT");
                try {
                    DataUnit data = (DataUnit) msg.obj;
                    if (data != null) {
                        // arg2 is the vocational id passed by httpOpr.
                        resolveResult(data, msg.arg2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case TAG_HTTP_ERRO:
                ToastUtil.displayShortToast("加载失败");
                cancelLoadingDialog();
                break;
        }
    }

    private void resolveResult(DataUnit data, int taskResultCode) {
        boolean isSuccess = data.isSuccess();
        // The server's message is shown whether the request succeeded or not, and the loading
        // dialog is closed in both cases.
        ToastUtil.displayShortToast(data.getMsg());
        cancelLoadingDialog();
        if (isSuccess) {
            switch (taskResultCode) {
                case NetworkConfig.MAIN_DATA_GET_TGSINGUP_VOCATIONAL_ID:
                    // Leaves the form only after a successful sign-up response.
                    TgSingUpActivity.this.onBackPressed();
                    break;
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
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TgSingUpActivity.this.onBackPressed();
            }
        });
        ((TextView) mTitleBarCenterView).setText("团购报名");
    }

    @Override
    public void onClick(View view) {
        // The agreement check comes before the phone check, so with both wrong only the agreement
        // toast appears. Either failure returns before any request.
        if (view == tv_sing_up) {
            strPhone = et_phone.getText().toString();
            if (!cb_agree.isChecked()) {
                ToastUtil.displayShortToast("请阅读并同意用户服务协议");
                return;
            } else if (!Tool.isCellphone(strPhone)) {
                ToastUtil.displayShortToast("手机号码错误");
                return;
            }
            requestSingUp();

        } else if (view == iv_clear_name) {

            et_name.setText("");
        } else if (view == tv_clear_phone) {
            // Focus is moved to the phone field before it is cleared, so the user can type
            // straight away.
            et_phone.requestFocus();
            et_phone.setText("");
        } else if (view == tv_agreement) {
            Intent intent = new Intent(this, UserAgreementActivity.class);
            // Opens the agreement screen with type 2.
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }

    private void requestSingUp() {

        // When getNetworkState returns 0, nothing is sent and no dialog or toast appears.
        if (NetworkUtil.getNetworkState() != 0) {
            showLoadingDialog("正在提交");
            HttpFactory requestSingUpHttp = new HttpFactory();
            requestSingUpHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("mobile", strPhone);
            params.addQueryStringParameter("link", strLink);
            params.addQueryStringParameter("house", strHouse);
            // The city id is read from shared application data. String.valueOf turns a missing
            // (null) entry into the text "null".
            params.addQueryStringParameter("site_id", String.valueOf(BrariLioApplication.
                    getBrariLioApplicationInstance().getBasicData("current_cityid")));
            Log.d(getLogTag(), "user_id:" + (userInfo != null ? userInfo.getId() : null) + " mobile:" + strPhone + " link:" + strLink + " strHouse:" + strHouse
                    + " site_id:" + BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_cityid"));
            requestSingUpHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_TGSINGUP_VOCATIONAL_ID);
            // The handle returned by doPost is tracked in the base class's httpHandlers list, as
            // on the list screen.
            httpHandlers.add(requestSingUpHttp.doPost("https://www.housing-portal.example/index.php/app_data_v2/appGroupBuy", params, -1));

        }
    }

    /**
     * 网络请求返回数据到Ui
     */
    @Override
    public void httpOpr(int tag, int taskId, int vocationalId, Object srcResult, Object dataUnit) {
        // Same forwarding as the list screen. taskId goes in arg1, vocationalId in arg2, and the
        // payload is dataUnit, except for loading callbacks, which carry srcResult.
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
}
