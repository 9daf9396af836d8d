/*
 * Exercises the password reset screen reached from the login screen's forgot link. It reuses
 * LoginActivityTest's helpers to create accounts, type into fields, cut the network and check for
 * spinners. Codes are read back with StubServer.smsCode, and success is confirmed by signing in
 * with the new password against the same server.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.noSpinner;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.offline;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signIn;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signUp;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.type;
import static org.junit.Assert.*;

public class ForgetPwdActivityTest extends AppTestSupport {

    /**
     * Goes through the login screen's link, so the reset screen gets the intent that login sends.
     */
    private static Activity open() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot).performClick();
        return launch(nextStarted());
    }

    @Test
    public void resetsThePasswordWithTheTextedCode() throws Exception {
        // Each test signs up its own distinct number.
        signUp("13700090011");
        Activity forgot = open();
        type(forgot, R.id.et_phone, "13700090011");
        forgot.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("验证码已发送"));
        assertEquals("https /index.php/app_user_for_site/appSmsPwd", StubServer.request("appSmsPwd"));
        // The code button is disabled once a code has been sent.
        assertFalse(forgot.findViewById(R.id.tv_get_validata).isEnabled());
        // The code the server texted is read back from StubServer.
        type(forgot, R.id.et_validata, StubServer.smsCode("13700090011"));
        type(forgot, R.id.et_pwd1, "xyz789");
        type(forgot, R.id.et_pwd2, "xyz789");
        forgot.findViewById(R.id.tv_sub).performClick();
        assertTrue(toast("密码重置成功"));
        assertEquals("https /index.php/app_user_for_site/appModifyPasswd", StubServer.request("appModifyPasswd"));
        assertTrue(forgot.isFinishing());
        // Signing in with the new password shows the server stored it.
        assertTrue(signIn("13700090011", "xyz789").isSuccess());
    }

    @Test
    public void asksForThePhoneRefusesAWrongCodeAndGoesBackByTheArrow() throws Exception {
        signUp("13700090012");
        Activity forgot = open();
        // Tapping before a phone is typed must ask for one.
        forgot.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("请填写手机号"));
        type(forgot, R.id.et_phone, "13700090012");
        forgot.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("验证码已发送"));
        String code = StubServer.smsCode("13700090012");
        // Picks a code sure to differ from the sent one: 111111 if the sent code is 000000, else
        // 000000.
        type(forgot, R.id.et_validata, code.equals("000000") ? "111111" : "000000");
        type(forgot, R.id.et_pwd1, "xyz789");
        type(forgot, R.id.et_pwd2, "xyz789");
        forgot.findViewById(R.id.tv_sub).performClick();
        assertTrue(toast("验证码错误"));
        assertFalse(forgot.isFinishing());
        // The failed reset leaves the signup password abc123 in force.
        assertTrue(signIn("13700090012", "abc123").isSuccess());
        forgot.findViewById(R.id.iv_back).performClick();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void withoutNetworkNeitherCountsDownNorSpins() throws Exception {
        Activity forgot = open();
        type(forgot, R.id.et_phone, "13700090013");
        // The network is cut only after typing, so the phone check passes and the network check is
        // what stops the tap.
        offline();
        forgot.findViewById(R.id.tv_get_validata).performClick();
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
        // Still enabled, because no countdown starts when nothing was sent.
        assertTrue(forgot.findViewById(R.id.tv_get_validata).isEnabled());
        // Cleared so that the submit tap must raise its own toast.
        ShadowToast.reset();
        forgot.findViewById(R.id.tv_sub).performClick();
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
    }
}
