/*
 * Posts a request to the appGetPrologue endpoint when NetworkUtil reports a nonzero network state,
 * and lets the user tap the remaining-time text to open MainTabActivity. Network callbacks reach
 * httpOpr, which repackages them as messages on the base class handler. onUIHandlerMessage then
 * unpacks them on the UI thread and hands parsed results to resolveResult.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.base.BaseActivity;
import com.brarilio.loupanwang.config.NetworkConfig;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.NetworkUtil;
import com.brarilio.loupanwang.util.ToastUtil;

public class ADActivity extends BaseActivity implements View.OnClickListener, HttpFactory.HttpListener {
    
    /**
     * Doubles as the control that leaves this screen; it is assigned in initViewsWithoutTitleBar
     * and stays null before that step.
     */
    private TextView tv_remain;
    
    @Override
    protected void initGetIntentData() {
        
    }
    
    @Override
    protected void beforeInitViews() {
        
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.activity_ad;
    }
    
    @Override
    protected void initViewsWithoutTitleBar() {
        tv_remain = (TextView) findViewById(R.id.tv_ad_remain);
    }
    
    @Override
    protected int getTitleBarId() {
        // Returns 0 instead of a layout id, unlike the calculator screens, which return
        // R.id.title_layout.
        return 0;
    }
    
    @Override
    protected void initViewsSetting() {
        
    }
    
    @Override
    protected void initViewsListener() {
        tv_remain.setOnClickListener(this);
    }
    
    @Override
    protected void init() {
        // The request starts only here, once, with no retry.
        requestAd();
    }
    
    private void requestAd() {
        // A state of 0 skips the request entirely, so the screen gets no data and shows no
        // message.
        if (NetworkUtil.getNetworkState() != 0) {
            HttpFactory requestAdHttp = new HttpFactory();
            requestAdHttp.setHttpListener(this);
            requestAdHttp.setHttpVocationalId(NetworkConfig.MAIN_DATA_GET_AD_VOCATIONAL_ID);
            // The value doPost returns is added to httpHandlers, a collection held by
            // BaseActivity.
            httpHandlers.add(requestAdHttp.doPost("http://www.housing.example/"
                                                  + "index.php/app_data_v2/appGetPrologue",
                                                  null, -1));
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
            case TAG_HTTP_ERRO:
                cancelLoadingDialog();
                ToastUtil.displayShortToast("上传失败");
                break;
            case TAG_HTTP_RESULT:
                try {
                    DataUnit data = ((DataUnit) msg.obj);
                    if (data != null) {
                        // arg2 carries the vocational id that httpOpr packed into the message;
                        // resolveResult branches on it.
                        resolveResult(data, msg.arg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            
            default:
                break;
        }
        
    }
    
    @Override
    public void onClick(View v) {
        if (v == tv_remain) {
            Intent it = new Intent(this, MainTabActivity.class);
            startActivity(it);
            // MainTabActivity is started before the back handling runs, so the next screen is
            // launched even if the back handling closes this one.
            super.onBackPressed();
        }
    }
    
    @Override
    public void httpOpr(int tag, int taskID, int vocationalId, Object srcResult, Object dataUnit) {
        if (handler != null) {
            if (tag != TAG_HTTP_LOADING) {
                // taskID goes into arg1 and vocationalId into arg2; every tag except loading
                // carries the parsed dataUnit, which onUIHandlerMessage casts to DataUnit.
                handler.sendMessage(handler.obtainMessage(tag, taskID, vocationalId, dataUnit));
            } else {
                // Loading messages carry the raw srcResult instead of a parsed unit.
                handler.sendMessage(handler
                        .obtainMessage(tag, taskID, vocationalId, srcResult));
            }
        }
    }
    
    private void resolveResult(DataUnit data, int vocationalId) {
        // On failure, any id shows the server message and closes the loading dialog; on success,
        // only the two listed ids act, and the second also goes back.
        boolean isSuccess = data.isSuccess();
        if (isSuccess) {
            switch (vocationalId) {
                case NetworkConfig.ABOUT_GET_VALIDATE_PWD_VOCATIONAL_ID:
                    
                    ToastUtil.displayShortToast(data.getMsg());
                    cancelLoadingDialog();
                    break;
                case NetworkConfig.ABOUT_FORGOT_PWD_VOCATIONAL_ID:
                    
                    ToastUtil.displayShortToast(data.getMsg());
                    cancelLoadingDialog();
                    onBackPressed();
                    break;
                
                default:
                    break;
            }
        } else {
            ToastUtil.displayShortToast(data.getMsg());
            cancelLoadingDialog();
        }
    }
}
