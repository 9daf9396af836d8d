/*
 * Holds the login tests and the static helpers that other screen tests import. The helpers type
 * into a field, call the sign-in and sign-up endpoints directly, cut the network and check that no
 * loading dialog remains. signUp registers on StubServer and then writes user_info and is_login
 * into the cached basic data, so a screen built afterwards starts as logged in. The tests follow
 * login from the me tab, from the guide, and through form validation and a refused password.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.main.activity.GuideActivity;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.SPUtil;
import com.brarilio.loupanwang.util.ValidateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestSupport {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static DataUnit signIn(String account, String passwd) {
        // Calls the sign-in endpoint directly with code 402 and returns the parsed DataUnit.
        // MyAccountActivityTest relies on such a fresh sign-in making the stored token refused.
        return call(402, "http://user.housing.example/index.php/app_user_for_site/appSignIn", "account", account, "passwd", passwd);
    }

    /** The device loses its network. */
    static void offline() {
        // A null active network info is what makes the device offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** No loading dialog is left showing. */
    static boolean noSpinner() {
        Dialog d = ShadowDialog.getLatestDialog();
        // True when no dialog was ever shown or the latest one has been dismissed.
        return d == null || !d.isShowing();
    }

    /** A new account of its own (password abc123) on the stand-in server, signed in as LoginActivity stores it. */
    static UserInfo signUp(String mobile) {
        // Registers with the authcode token derived from mobile and password, then signs in so
        // that the stored UserInfo carries a current token.
        call(401, "http://www.housing.example/appdata/userRegist", "user", mobile, "pass", "abc123",
                "token", ValidateUtil.getAuthcodeString(mobile, "abc123"));
        UserInfo info = (UserInfo) signIn(mobile, "abc123").getDatas().get(0);
        app().cacheBasicData("user_info", info);
        app().cacheBasicData("is_login", true);
        return info;
    }

    @Test
    public void logsInFromTheMeTabWhichThenShowsTheAccount() throws Exception {
        app().cacheBasicData("is_login", false);
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = c.get();
        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTab(2);
        // A short idle lets the tab switch attach the me fragment before its view is looked up by
        // tag.
        idle(100);
        View me = main.getSupportFragmentManager().findFragmentByTag("我").getView();
        me.findViewById(R.id.tv_login).performClick();
        Activity login = launch(nextStarted());
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_username, "13800138000");
        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        // Sign-in must go over https.
        assertEquals("https /index.php/app_user_for_site/appSignIn", StubServer.request("appSignIn"));
        // Started from the tab, login just finishes and starts no other screen.
        assertNull(nextStarted());
        assertTrue(SPUtil.getIsLogin());
        UserInfo stored = SPUtil.getUserInfo();
        assertEquals("13800138000", stored.getMobile());
        // The stored token must be non-empty.
        assertTrue(stored.getToken().length() > 0);

        // Pausing and resuming the tabs makes the me fragment show the stored login.
        c.pause().resume();
        assertEquals("13800138000", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        me.findViewById(R.id.vs_info_login).performClick();
        Intent account = nextStarted();
        assertEquals(MyAccountActivity.class.getName(), account.getComponent().getClassName());
        // The account screen gets the stored UserInfo as extra info, compared by its token.
        assertEquals(stored.getToken(), ((UserInfo) account.getSerializableExtra("info")).getToken());
    }

    @Test
    public void logsInFromTheGuideAndGoesOnToTheTabs() throws Exception {
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_login).performClick();
        Activity login = launch(nextStarted());
        type(login, R.id.et_username, "13800138000");
        type(login, R.id.et_pwd, "abc123");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        // Started from the guide, a finished login must go on to the main tabs.
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() throws Exception {
        app().cacheBasicData("is_login", false);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is username, password and expected toast. The rows are an empty account, an
        // empty password, a number starting 12 that is rejected as a phone, and a five-character
        // password.
        String[][] cases = {{"", "abc123", "帐号不能为空!"}, {"13800138000", "", "密码不能为空!"},
                {"12800138000", "abc123", "请输入正确的手机号"}, {"13800138000", "abc12", "密码不足6位"}};
        for (String[] c : cases) {
            type(login, R.id.et_username, c[0]);
            type(login, R.id.et_pwd, c[1]);
            login.findViewById(R.id.tv_login).performClick();
            assertTrue(c[2], toast(c[2]));
        }
        // The username stays 13800138000 from the last case. A six-character wrong password passes
        // the form and is refused by the server in a dialog.
        type(login, R.id.et_pwd, "wrong1");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("帐号或密码错误")));
        // After 1.5 s the refusal must not have closed the screen or stored a login.
        idle(1500);
        assertFalse(login.isFinishing());
        assertFalse(SPUtil.getIsLogin());
    }
}
