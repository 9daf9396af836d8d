/*
 * Launches ADActivity and checks, through logs and toasts, that the reply to 104 is handled
 * quietly. It then checks that the skip button moves on to MainTabActivity.
 */
package com.brarilio.loupanwang.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ADActivityTest extends AppTestSupport {

    /** The start-up ad asks 104; its reply shows no toast and breaks nothing; "跳过" goes on to the main tabs. */
    @Test
    public void adReplyIsQuietAndSkipOpensMainTabs() throws Exception {
        Activity ad = launch(new Intent(app(), ADActivity.class));
        // A log tagged HttponSuccess with a message starting 104: shows that the reply to request
        // 104 arrived.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("HttponSuccess").stream().anyMatch(l -> l.msg.startsWith("104:"))));
        idle(0);
        Thread.sleep(300); // a toast would be made on its own thread
        assertEquals(0, ShadowToast.shownToastCount());
        // No CrashHandler log means no exception reached the crash handler while the reply was
        // handled.
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());

        ad.findViewById(R.id.tv_ad_remain).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        // isFinishing confirms that the ad screen closes itself after starting the main tabs.
        assertTrue(ad.isFinishing());
    }
}
