/*
 * Drives the "me" tab. On every resume it reads the login flag and user record from the
 * application's basic-data store, then switches between the logged-in and logged-out header and
 * icon sets. All taps go through one onClick, which starts the matching screen and sends
 * logged-out users to login for the ll_sc, ll_tg and ll_xx entries. tv_kf posts a request whose
 * callbacks httpOpr forwards as Messages to the host activity's handler; onUIHandlerMsg and
 * resolveResult turn a success into a phone dialog. The host must be a MainTabActivity, because
 * its handler and loading dialog are used directly.
 */
package com.brarilio.loupanwang.app.main.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.base.BaseFragment;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.customviews.CircularImage;
import com.brarilio.loupanwang.app.main.activity.CalculatorActivity;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.app.main.activity.me.AboutActivity;
import com.brarilio.loupanwang.app.main.activity.me.LoginActivity;
import com.brarilio.loupanwang.app.main.activity.me.MyAccountActivity;
import com.brarilio.loupanwang.app.main.activity.me.MyCollectActivity;
import com.brarilio.loupanwang.app.main.activity.me.MyTGActivity;
import com.brarilio.loupanwang.app.main.activity.me.SettingActivity;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.SystemUtil;
import com.brarilio.loupanwang.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的
 */
public class MainThirdFragment extends BaseFragment implements View.OnClickListener, HttpFactory.HttpListener {

    private TextView tv_name, tv_login;
    private TextView tv_tg, tv_sc, tv_xx,tv_calculator,
            tv_setting, tv_about, tv_kf;

    private LinearLayout vs_info_unlogin, vs_info_login;
    private ImageView iv_sc, iv_tg, iv_xx;
    private CircularImage ci_icon;
    private LinearLayout ll_sc, ll_tg, ll_xx;
    /**
     * Set only in onResume and read by onClick, so a login made elsewhere takes effect here after
     * the next resume.
     */
    private boolean isLogin;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Filled only on the logged-in path of onResume; onClick passes it to MyAccountActivity as the
     * "info" extra.
     */
    private UserInfo userInfo;

    /**
     * An error result closes the loading dialog opened by requestKf and shows a short toast;
     * results go on to resolveResult.
     */
    @Override
    public void onUIHandlerMsg(Message msg) {
        switch (msg.what) {
            case TAG_HTTP_ERRO:
                ((MainTabActivity) getActivity()).cancelLoadingDialog();
                ToastUtil.displayShortToast("网络错误");
                break;
            // When the message comes from httpOpr, obj is the DataUnit and arg2 the vocational id,
            // per obtainMessage(what, arg1, arg2, obj). Any exception, such as a failed cast, is
            // printed and swallowed.
            case TAG_HTTP_RESULT:
                try {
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

    /**
     * Only the customer-service id is handled on success, and its first datum is taken as the
     * phone number string. A failure shows a toast instead. Either way the loading dialog is
     * closed last, after the dialog or toast.
     */
    private void resolveResult(DataUnit data, int id) {
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (id) {
                case NetworkConfig.MAIN_DATA_GET_KF_VOCATIONAL_ID:
                    showPhoneDialog((String) data.getDatas().get(0));
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.displayShortToast("数据错误");
        }
        ((MainTabActivity) getActivity()).cancelLoadingDialog();
    }

    /**
     * The layout is inflated with no parent and sized by the LayoutParams passed to
     * setContentView.
     */
    private void showPhoneDialog(final String tel) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.detail_phone_dialog_layout, null);
        TextView phone_txt = (TextView) view.findViewById(R.id.detail_phone_dialog_phone_txt);
        Button sure_btn = (Button) view.findViewById(R.id.detail_phone_dialog_sure_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.detail_phone_dialog_cancel_btn);
        phone_txt.setText(tel);
        // 90% of the stored screen width. For example, 1080 * 9 / 10d = 972.0, cast to 972.
        int dialog_width = (int) (BrariLioApplication.ScreenWidth * 9 / 10d);
        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Confirm dismisses first and then hands the same number to SystemUtil.callPhone.
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                SystemUtil.callPhone(getActivity(), tel);
            }
        });
        // Cancel only dismisses. A touch outside also closes the dialog, because of
        // setCanceledOnTouchOutside(true).
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_main_third;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onInitComplete() {

    }

    /**
     * Binds every view that onResume, setViewListener and onClick use. Both header containers are
     * hidden here, so neither shows until onResume picks one.
     */
    @Override
    public void initFragmentView(View view) {
        vs_info_unlogin = (LinearLayout) view.findViewById(R.id.vs_info_unlogin);
        vs_info_login = (LinearLayout) view.findViewById(R.id.vs_info_login);
        tv_sc = (TextView) view.findViewById(R.id.tv_sc);
        tv_tg = (TextView) view.findViewById(R.id.tv_tg);
        tv_xx = (TextView) view.findViewById(R.id.tv_xx);
        ll_sc = (LinearLayout) view.findViewById(R.id.ll_sc);
        ll_tg = (LinearLayout) view.findViewById(R.id.ll_tg);
        ll_xx = (LinearLayout) view.findViewById(R.id.ll_xx);
        iv_sc = (ImageView) view.findViewById(R.id.iv_sc);
        iv_tg = (ImageView) view.findViewById(R.id.iv_tg);
        iv_xx = (ImageView) view.findViewById(R.id.iv_xx);
        tv_calculator = (TextView) view.findViewById(R.id.tv_calculator);
        tv_setting = (TextView) view.findViewById(R.id.tv_setting);
        tv_about = (TextView) view.findViewById(R.id.tv_about);
        tv_kf = (TextView) view.findViewById(R.id.tv_kf);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        ci_icon = (CircularImage) view.findViewById(R.id.ci_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        vs_info_unlogin.setVisibility(View.GONE);
        vs_info_login.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        //登录
        isLogin = (Boolean) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("is_login");
        if (isLogin) {//已登录
            userInfo = (UserInfo) BrariLioApplication.getBrariLioApplicationInstance().getBasicData("user_info");
            tv_name.setText(userInfo.getAccount());
            // The avatar value is appended to a fixed image-host prefix, so it is expected to be a
            // path.
            imageLoader.displayImage("http://static.estate-app.example" + userInfo.getAvatar(), ci_icon);
            vs_info_login.setVisibility(View.VISIBLE);
            vs_info_unlogin.setVisibility(View.GONE);
            // The header's click listener is attached only on this branch, so tapping it opens the
            // account screen only after a logged-in resume.
            vs_info_login.setOnClickListener(this);
            //已登录
            iv_sc.setImageResource(R.mipmap.ic_me_sc);
            iv_tg.setImageResource(R.mipmap.ic_me_tg);
            iv_xx.setImageResource(R.mipmap.ic_me_xx);
        } else {//未登录
            vs_info_unlogin.setVisibility(View.VISIBLE);
            vs_info_login.setVisibility(View.GONE);
            // Logged-out users get the alternate "2" icon resources for the same three entries.
            iv_sc.setImageResource(R.mipmap.ic_me_sc2);
            iv_tg.setImageResource(R.mipmap.ic_me_tg2);
            iv_xx.setImageResource(R.mipmap.ic_me_xx2);
        }
    }

    @Override
    public void setViewListener() {
        // vs_info_login is not wired here; onResume attaches it only when logged in.
        tv_login.setOnClickListener(this);
        //收藏
        ll_sc.setOnClickListener(this);
        //团购
        ll_tg.setOnClickListener(this);
        //消息
        ll_xx.setOnClickListener(this);
        //计算器
        tv_calculator.setOnClickListener(this);
        //设置
        tv_setting.setOnClickListener(this);
        //关于
        tv_about.setOnClickListener(this);
        //客服
        tv_kf.setOnClickListener(this);
    }

    @Override
    public int getTitleBarId() {
        return R.id.title_layout;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initFragmentView.
        if (v == tv_login) {
            go2LoginActivity();
        } else if (v == ll_sc || v == ll_tg || v == ll_xx) {
            // The three entries share one login check, so any of them opens LoginActivity while
            // logged out.
            if (!isLogin) {
                go2LoginActivity();
            } else {
                if (v == ll_sc) {
                    Intent it = new Intent(getActivity(), MyCollectActivity.class);
                    startActivity(it);
                    return;
                }
                if (v == ll_tg) {
                    Intent it = new Intent(getActivity(), MyTGActivity.class);
                    startActivity(it);
                    return;
                }
            }
        } else if (v == tv_calculator) {
            Intent it = new Intent(getActivity(), CalculatorActivity.class);
            startActivity(it);
        } else if (v == tv_setting) {
            Intent it = new Intent(getActivity(), SettingActivity.class);
            startActivity(it);
        } else if (v == tv_about) {
            Intent it = new Intent(getActivity(), AboutActivity.class);
            startActivity(it);
        } else if (v == tv_kf) {
            // Starts the customer-service lookup; the dialog appears later, from resolveResult.
            requestKf();
        } else if (v == vs_info_login) {
            Intent it = new Intent(getActivity(), MyAccountActivity.class);
            it.putExtra("info", userInfo);
            startActivity(it);
        }
    }

    /**
     * 客服电话
     */
    private void requestKf() {
        // When the network state is 0, nothing happens: no dialog, no toast, no request.
        if (NetworkUtil.getNetworkState() != 0) {
            ((MainTabActivity) getActivity()).showLoadingDialog("正在获取");
            // A new HttpFactory per tap, with this fragment as listener, so its callbacks arrive
            // in httpOpr.
            HttpFactory requestKfHttp = new HttpFactory();
            requestKfHttp.setHttpListener(this);
            RequestParams params = new RequestParams();
            // String.valueOf turns a missing city id into the text "null" rather than throwing.
            params.addQueryStringParameter("site_id", String.valueOf(BrariLioApplication.getBrariLioApplicationInstance().getBasicData("current_cityid")));
            // This id comes back as the message's arg2 and selects the phone-dialog case in
            // resolveResult.
            requestKfHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_KF_VOCATIONAL_ID);
            // The returned handle is kept in the inherited httpHandlers list.
            httpHandlers.add(requestKfHttp.doPost("http://www.estate-app.example/index.php/app_data_v2/appCustomerService", params, -1));
        }
    }

    /**
     * Shared by tv_login and the logged-out path of onClick.
     */
    private void go2LoginActivity() {
        Intent it = new Intent(getActivity(), LoginActivity.class);
        startActivity(it);
    }


    @Override
    public void httpOpr(int type, int taskId, int vocationId, Object srcResult, Object dataUnit) {
        // Nothing is sent if the host's handler is null. Progress messages (TAG_HTTP_LOADING)
        // carry the raw srcResult; every other type carries the DataUnit that onUIHandlerMsg
        // casts.
        if (((MainTabActivity) getActivity()).handler != null) {
            if (type != TAG_HTTP_LOADING) {
                ((MainTabActivity) getActivity()).handler.sendMessage(((MainTabActivity) getActivity()).handler.obtainMessage(type, taskId, vocationId, dataUnit));
            } else {
                ((MainTabActivity) getActivity()).handler.sendMessage(((MainTabActivity) getActivity()).handler.obtainMessage(type, taskId, vocationId, srcResult));
            }
        }
    }
}
