package com.brarilio.loupanwang.app.main.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.CalculatorActivity;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.app.main.activity.me.LoginActivity;
import com.brarilio.loupanwang.app.main.activity.me.MyCollectActivity;
import com.brarilio.loupanwang.app.main.activity.me.MyTGActivity;
import com.brarilio.loupanwang.app.main.activity.me.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class MainThirdFragmentTest extends AppTestSupport {

    private ActivityController<MainTabActivity> tabs;

    private View meTab() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        ((TabHost) tabs.get().findViewById(R.id.tab_host)).setCurrentTab(2);
        idle(100);
        return tabs.get().getSupportFragmentManager().findFragmentByTag("我").getView();
    }

    private static String opened(View me, int id) {
        me.findViewById(id).performClick();
        Intent it = nextStarted();
        return it == null ? null : it.getComponent().getClassName();
    }

    @Test
    public void sendsToLoginOrToTheListsByLoginState() {
        app().cacheBasicData("is_login", false);
        View me = meTab();
        for (int id : new int[]{R.id.ll_sc, R.id.ll_tg, R.id.ll_xx}) {
            assertEquals(LoginActivity.class.getName(), opened(me, id));
        }
        logIn();
        tabs.pause().resume();
        assertEquals(MyCollectActivity.class.getName(), opened(me, R.id.ll_sc));
        assertEquals(MyTGActivity.class.getName(), opened(me, R.id.ll_tg));
    }

    @Test
    public void opensCalculatorSettingsAndAbout() throws Exception {
        View me = meTab();
        assertEquals(CalculatorActivity.class.getName(), opened(me, R.id.tv_calculator));
        assertEquals(SettingActivity.class.getName(), opened(me, R.id.tv_setting));
        me.findViewById(R.id.tv_about).performClick();
        Activity about = launch(nextStarted());
        assertTrue(texts(about.getWindow().getDecorView()).contains("当前版本：2.0.2"));
    }

    @Test
    public void showsTheSitesServiceNumberAndDialsIt() {
        app().cacheBasicData("current_cityid", 11);
        View me = meTab();
        me.findViewById(R.id.tv_kf).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.detail_phone_dialog_phone_txt) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("0731-84000001", ((TextView) dialog.findViewById(R.id.detail_phone_dialog_phone_txt)).getText().toString());
        dialog.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0731-84000001", dial.getDataString());
    }
}
