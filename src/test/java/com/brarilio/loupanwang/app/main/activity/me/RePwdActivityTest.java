/*
 * Checks the password change screen, reached from the settings screen while logged in. A
 * successful change must log the user out, empty the stored token, and start the login screen with
 * the account as hint, where the new password then works. The form test walks the checks in order:
 * an empty current password, mismatched new passwords, a wrong current password, and finally no
 * network.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.util.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.noSpinner;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.offline;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signIn;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signUp;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.type;
import static org.junit.Assert.*;

public class RePwdActivityTest extends AppTestSupport {

    private static Activity open() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_re_pwd).performClick();
        // The settings tap only starts an intent; launch then builds the activity that intent
        // names.
        return launch(nextStarted());
    }

    /**
     * Fills the current, new and repeated password fields, then taps submit. Each call overwrites
     * all three fields, so one open screen can be reused for several attempts.
     */
    private static void submit(Activity rePwd, String old, String pwd1, String pwd2) {
        type(rePwd, R.id.et_current_pwd, old);
        type(rePwd, R.id.et_new_pwd, pwd1);
        type(rePwd, R.id.et_new_repwd, pwd2);
        rePwd.findViewById(R.id.tv_sub).performClick();
    }

    @Test
    public void changesThePasswordLogsOutAndOffersTheLoginWithTheAccount() throws Exception {
        String id = signUp("13700090021").getId();
        Activity rePwd = open();
        assertTrue(rePwd instanceof RePwdActivity);
        // abc123 is the password signUp registers, as the form test confirms by signing in with it
        // after every refusal.
        submit(rePwd, "abc123", "xyz789", "xyz789");
        assertTrue(toast("密码修改成功"));
        assertEquals("https /index.php/app_user_for_housing/appModifyPwd?id=" + id, StubServer.request("appModifyPwd"));
        assertTrue(rePwd.isFinishing());
        assertFalse(SPUtil.getIsLogin());
        // The token is emptied while the user info itself remains, so the account can still be
        // passed to the login screen.
        assertEquals("", SPUtil.getUserInfo().getToken());
        Intent next = nextStarted();
        assertEquals("13700090021", next.getStringExtra("phone"));

        Activity login = launch(next);
        // The account appears as the field's hint, not as its text.
        assertEquals("13700090021", ((EditText) login.findViewById(R.id.et_username)).getHint().toString());
        type(login, R.id.et_pwd, "xyz789");
        login.findViewById(R.id.tv_login).performClick();
        // Login finishes only once the new password is accepted, so the wait proves the change
        // took effect.
        assertTrue(waitFor(login::isFinishing));
        assertTrue(SPUtil.getIsLogin());
        assertEquals("13700090021", SPUtil.getUserInfo().getAccount());
    }

    @Test
    public void checksTheFormAndShowsTheServersRefusal() throws Exception {
        signUp("13700090022");
        Activity rePwd = open();
        submit(rePwd, "", "xyz789", "xyz789");
        assertTrue(toast("请输入当前密码"));
        submit(rePwd, "abc123", "xyz789", "xyz788");
        assertTrue(toast("两次密码不一致"));
        submit(rePwd, "abc124", "xyz789", "xyz789");
        assertTrue(toast("当前密码错误"));
        // None of the refusals closes the screen or logs out. Signing in with the old password
        // still works, which shows the password was not changed.
        assertFalse(rePwd.isFinishing());
        assertTrue(SPUtil.getIsLogin());
        assertTrue(signIn("13700090022", "abc123").isSuccess());
        // The same open screen is reused offline; the submit must toast and leave no spinner
        // behind.
        offline();
        submit(rePwd, "abc123", "xyz789", "xyz789");
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
    }
}
