/*
 * Drives the app's launch path end to end under Robolectric. Each test builds WelcomeActivity and
 * lets the clock run past the splash delay. It then follows each started intent by launching it as
 * the next screen. Stored flags in the cached basic data decide the route, so a test sets them
 * before the splash is built: the first-run test goes guide, city picker, main tabs, and the
 * later-run test clears is_first so the guide is skipped.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.util.SPUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start path: splash, guide on a first run, city picker or login, main tabs; later runs go straight on. */
public class WelcomeActivityTest extends AppTestSupport {

    /** Splash → (3 s) → the next screen; the splash finishes. */
    private static Activity splashThenNext(Class<?> expected) throws Exception {
        // setup() takes the splash through create, start and resume, and the splash delay counts
        // from here.
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 2900 ms, just short of 3 s, nothing may have started yet. The further 200 ms (3100 ms
        // in all) must then produce the next intent, which pins the delay between the two.
        idle(2900);
        assertNull(nextStarted());
        idle(200);
        Intent next = nextStarted();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The splash must be finishing, not left behind the next screen.
        assertTrue(splash.isFinishing());
        return launch(next);
    }

    @Test
    public void firstRunGuideThenCityPickerReachesMainTabs() throws Exception {
        Activity guide = splashThenNext(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.id_viewPager);
        LinearLayout dots = guide.findViewById(R.id.indicatorLayout);
        // Five guide pages, each with its own indicator dot. No dialog shows, because no older
        // package is installed in this test.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        TextView go = guide.findViewById(R.id.tv_go);
        // Moving to the last page (index 4 of 5) must turn the go button white.
        pager.setCurrentItem(4);
        assertEquals(Color.WHITE, go.getCurrentTextColor());

        go.performClick();
        assertEquals("开始体验", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
        Intent pick = nextStarted();
        // The picker must be opened with extra mod set to 1. Reading it with default 0 makes a
        // missing extra fail.
        assertEquals(1, pick.getIntExtra("mod", 0));
        Activity picker = launch(pick);
        View list = picker.findViewById(android.R.id.list);
        // The city list fills asynchronously, so the test polls until the entry appears before
        // tapping it.
        assertTrue(waitFor(() -> find(list, "株洲") != null));

        // Tapping the city yields the started intent, which must lead to the main tabs.
        Intent main = tap(list, "株洲");
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        Activity tabs = launch(main);
        // Reaching the tabs must have cleared the first-run flag, and the header must in time show
        // the picked city.
        assertFalse(SPUtil.getIsFirstIn());
        TextView city = tabs.findViewById(R.id.tv_txt_with_down);
        assertTrue(waitFor(() -> "株洲".equals(city.getText().toString())));
    }

    @Test
    public void laterRunGoesStraightToMainTabsWithServerCityAndLists() throws Exception {
        // Clearing is_first before the splash is built routes it straight to the main tabs.
        app().cacheBasicData("is_first", false);
        Activity tabs = splashThenNext(MainTabActivity.class);
        TextView city = tabs.findViewById(R.id.tv_txt_with_down);
        // The list loads from the server. Once a known entry shows, the city header and further
        // rows are checked against the same data.
        assertTrue(waitFor(() -> texts(tabs.findViewById(R.id.rv_list)).contains("锦绣花园")));
        assertEquals("长沙", city.getText().toString());
        String shown = texts(tabs.findViewById(R.id.rv_list));
        // The joined text is the assertion message, so a failure shows what the list held.
        assertTrue(shown, shown.contains("御景小区 1室1厅 45㎡") && shown.contains("长沙楼市观察：本月新房成交量环比上升"));
    }

    @Test
    public void aPermissionNeverAskedForIsRequested() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A single permission not yet asked for must be passed through as the only requested
        // permission.
        splash.requestPermission(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION));
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void oldVersionPromptOffersUninstall() throws Exception {
        // With a package named com.brarilio installed, the route still goes to the guide, but an
        // uninstall prompt must be showing.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.brarilio";
        shadowOf(app().getPackageManager()).installPackage(old);
        Activity guide = splashThenNext(GuideActivity.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The dialog is reached through one known view and getRootView, so texts and tap search
        // the whole prompt.
        View content = prompt.findViewById(R.id.detail_phone_dialog_phone_txt).getRootView();
        assertTrue(texts(content).contains("检测到存在旧版本，是否卸载旧版本"));
        // Tapping the uninstall choice must start ACTION_DELETE with the package URI and dismiss
        // the prompt.
        Intent uninstall = tap(content, "卸载");
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.brarilio", uninstall.getDataString());
        assertFalse(prompt.isShowing());
    }
}
