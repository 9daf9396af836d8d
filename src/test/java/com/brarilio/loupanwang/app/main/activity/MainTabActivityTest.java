/*
 * Checks the exit confirmation of the main tabs. A first back press only shows a toast, and a
 * second press after the 2 s window starts the count over. A press within the window finishes the
 * activity and ends the process. The process ends through System.exit, so the test installs a
 * SecurityManager that refuses exitVM permissions for that press and restores the previous manager
 * afterwards.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.view.View;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.*;

/** The main tabs: back twice within 2 s leaves the app (ChkVersionServiceTest takes the version check they start). */
public class MainTabActivityTest extends AppTestSupport {

    @Before
    public void before() throws Exception {
        // The app is cached as not on its first start before any tab screen is built.
        app().cacheBasicData("is_first", false);
    }

    /** Starts the main tabs as the splash does. */
    private static MainTabActivity tabs() {
        return Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainTabActivity tabs = tabs();
        // Back is pressed only after the loading view has gone.
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() != View.VISIBLE));
        ShadowToast.reset();
        tabs.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 3 s is past the 2 s window, so the next press counts as a first press again.
        Thread.sleep(3000);
        ShadowToast.reset();
        tabs.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());

        SecurityManager keep = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // stops System.exit
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) throw new SecurityException(perm.getName());
            }
        });
        try {
            tabs.onBackPressed();
            fail("the second press within 2 s must end the process");
        } catch (SecurityException e) {
            // exitVM.0 is the permission for exit status 0.
            assertEquals("exitVM.0", e.getMessage());
        } finally {
            System.setSecurityManager(keep);
        }
        assertTrue(tabs.isFinishing());
        // ShadowToast was reset before the second press, so its toast is the only one counted, and
        // the exiting press shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
