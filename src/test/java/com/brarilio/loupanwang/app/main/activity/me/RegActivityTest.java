/*
 * Checks registration. From the login screen, a valid form registers the number, finishes with
 * RESULT_OK and hands the number back so the login field is filled. The form test drives one open
 * screen through each client check in turn, then the agreement box. It ends with a number the
 * server already knows, whose refusal must appear in a dialog and leave the screen open.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signIn;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegActivityTest extends AppTestSupport {

    /**
     * Sets all four inputs before tapping register, so each call replaces the values from the
     * previous attempt.
     */
    private static void fill(Activity reg, String name, String pwd, String repwd, boolean agree) {
        type(reg, R.id.et_username, name);
        type(reg, R.id.et_pwd, pwd);
        type(reg, R.id.et_repwd, repwd);
        ((CheckBox) reg.findViewById(R.id.cb_agree)).setChecked(agree);
        reg.findViewById(R.id.tv_reg).performClick();
    }

    @Test
    public void registersFromTheLoginScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_reg).performClick();
        // Login starts registration for a result, so the intent is read from the for-result queue
        // rather than through nextStarted.
        Intent it = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity reg = launch(it);
        fill(reg, "13700090001", "abc123", "abc123", true);
        assertTrue(waitFor(reg::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("13700090001", shadowOf(reg).getResultIntent().getStringExtra("name"));
        String sent = StubServer.request("userRegist");
        // The query must carry the user and must not carry any password or token field.
        assertTrue(sent, sent.startsWith("https /appdata/userRegist?user=13700090001&") && !sent.contains("pass") && !sent.contains("token"));
        assertTrue(signIn("13700090001", "abc123").isSuccess());
        assertFalse(login.isFinishing());
        // Robolectric does not route results back on its own, so the registration result is handed
        // to the still-open login screen by hand.
        shadowOf(login).receiveResult(it, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        assertEquals("13700090001", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void checksTheFormInOrderAndShowsTheServersRefusal() throws Exception {
        Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        // Each row holds account, password, repeat and expected toast. Rows are ordered so each
        // case passes every earlier check and fails exactly one. For example, the ten-digit
        // account fails only the phone check, and abcdefg clears the length check but not the
        // letter-and-digit mix rule.
        String[][] cases = {{"", "abc123", "abc123", "帐号不能为空!"}, {"13700090002", "", "", "密码不能为空!"},
                {"1370009000", "abc123", "abc123", "请输入正确的手机号"}, {"13700090002", "abc12", "abc12", "密码不足6位"},
                {"13700090002", "abcdefg", "abcdefg", "请输入6-8位的数字与字母混合"}, {"13700090002", "abc123", "", "重输的密码不能为空!"},
                {"13700090002", "abc123", "abc124", "两次密码不一致!"}};
        for (String[] c : cases) {
            fill(reg, c[0], c[1], c[2], true);
            assertTrue(c[3], toast(c[3]));
        }
        fill(reg, "13700090002", "abc123", "abc123", false);
        assertTrue(toast("请先同意协议!"));
        fill(reg, "13800138000", "abc123", "abc123", true);
        // The server's refusal arrives in a dialog, so its text is read from the latest dialog's
        // window.
        assertTrue(waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已注册")));
        // Runs 1.5 s of scheduled work, so a delayed close would already have happened before the
        // check.
        idle(1500);
        assertFalse(reg.isFinishing());
    }
}
