/*
 * Builds the main tabs, waits for startup, switches to the third tab and checks what its header
 * and entries open, logged out and logged in. Logged out, entries that need an account lead to
 * LoginActivity, the about screen shows version 2.0.2 inside a scroll view, and the help line
 * shows a loading dialog and then a call dialog whose confirm starts a tel intent. Logged in, the
 * header shows the account and hands the UserInfo to MyAccountActivity, and the collect and group
 * entries open their own screens. me() and opened() are shared by both tests, and me() must be
 * called after any login.
 */
package com.brarilio.loupanwang.app.main.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.app.main.activity.me.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab: its header and entries, logged in and out. */
public class MainThirdFragmentTest extends AppTestSupport {

    @Before
    public void before() throws Exception {
        // Runs before each test, so the flag is false before me() builds the activity.
        app().cacheBasicData("is_first", false);
    }

    /** The main tabs on the "me" tab, once the home page has loaded. */
    private static View me() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() == View.GONE));
        // Waiting for the offer keeps it from being taken later for one of the page's own dialogs
        // when getLatestDialog is read.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null)); // the version check's offer
        ((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(2);
        idle(0);
        // The fragment is found by its tab tag "我", so the view returned belongs to the fragment
        // and not to the whole activity.
        return tabs.getSupportFragmentManager().findFragmentByTag("我").getView();
    }

    /**
     * Clicks the view, takes the next started intent, asserts that it carries no extras and
     * returns the target's simple class name: the regex drops everything up to the last dot, so
     * ".app.main.activity.LoginActivity" becomes "LoginActivity".
     */
    private static String opened(View page, int id) {
        page.findViewById(id).performClick();
        Intent it = nextStarted();
        assertNull(it.getExtras());
        return it.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void loggedOutEntriesAskToLogInAndTheHelpLineCanBeCalled() throws Exception {
        View page = me();
        assertEquals(View.VISIBLE, page.findViewById(R.id.vs_info_unlogin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vs_info_login).getVisibility());
        assertEquals("LoginActivity", opened(page, R.id.tv_login));
        // Logged out, the collect entry goes to login; the logged-in test shows the same entry
        // opening MyCollectActivity.
        assertEquals("LoginActivity", opened(page, R.id.ll_sc));
        assertEquals("CalculatorActivity", opened(page, R.id.tv_calculator));
        assertEquals("SettingActivity", opened(page, R.id.tv_setting));
        assertEquals("AboutActivity", opened(page, R.id.tv_about));
        TextView about = launch(new Intent(app(), AboutActivity.class)).findViewById(R.id.tv_content);
        assertTrue(about.getText().toString().contains("当前版本：2.0.2"));
        assertTrue(about.getParent() instanceof ScrollView); // its last lines scroll into view on a small screen

        page.findViewById(R.id.tv_kf).performClick();
        // The first dialog after the click is the loading one, and waitFor then waits for a
        // different dialog: the call dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != loading));
        Dialog call = ShadowDialog.getLatestDialog();
        // The loading dialog must already be dismissed when the call dialog shows, so the two
        // never stack.
        assertTrue(!loading.isShowing() && call.isShowing());
        TextView tel = call.findViewById(R.id.detail_phone_dialog_phone_txt);
        assertEquals("0731-84000001", tel.getText().toString());
        call.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertEquals("tel:0731-84000001", nextStarted().getDataString());

        // offline nothing is asked, so no dialog waits for an answer
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page.findViewById(R.id.tv_kf).performClick();
        // This is checked on the loading dialog object from the first click, so the offline click
        // must leave it hidden.
        assertFalse(loading.isShowing());
    }

    @Test
    public void loggedInHeaderShowsTheAccountAndEntriesOpenTheirScreens() throws Exception {
        // logIn() has to run before me() builds the activity, so the header is drawn in its
        // logged-in state from the start.
        logIn();
        View page = me();
        assertEquals(View.VISIBLE, page.findViewById(R.id.vs_info_login).getVisibility());
        assertEquals("13800138000", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        page.findViewById(R.id.vs_info_login).performClick();
        Intent account = nextStarted();
        assertEquals("MyAccountActivity", account.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The account screen gets the UserInfo as the serializable extra "info", unlike the
        // entries checked through opened(), which must carry no extras.
        assertEquals("13800138000", ((UserInfo) account.getSerializableExtra("info")).getAccount());
        assertEquals("MyCollectActivity", opened(page, R.id.ll_sc));
        assertEquals("MyTGActivity", opened(page, R.id.ll_tg));
    }
}
