/*
 * Checks the settings screen while logged out. The password change entry must send the user to
 * LoginActivity instead of the change screen. The feedback entry opens FeedBackActivity, and back
 * finishes the screen.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class SettingActivityTest extends AppTestSupport {

    @Test
    public void sendsToLoginBeforeThePasswordChangeAndOpensFeedback() {
        // Caching is_login as false is what routes the password entry to login here.
        app().cacheBasicData("is_login", false);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_re_pwd).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
