/*
 * Opens the user agreement from the registration screen. Its text view must start with the
 * agreement heading and contain no raw <p> tags, so the markup is rendered rather than shown as
 * source.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class UserAgreementActivityTest extends AppTestSupport {

    @Test
    public void showsTheAgreementFromRegistration() throws Exception {
        Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        reg.findViewById(R.id.tv_agreement).performClick();
        Activity agreement = launch(nextStarted());
        String shown = ((TextView) agreement.findViewById(R.id.textView)).getText().toString();
        assertTrue(shown, shown.startsWith("用户协议"));
        assertFalse(shown.contains("<p>"));
    }
}
