/*
 * Checks the favourites screen end to end. It signs up a user and stores one favourite of each of
 * three kinds through the collect endpoint. It then opens the screen and walks its three tabs. For
 * each tab it waits for the pager page's list to fill, checks what the row shows, taps the row,
 * and checks which detail screen the started intent targets and with which id. The requests that
 * StubServer records show which kind each tab asked for.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivity;
import com.brarilio.loupanwang.app.main.activity.ESFDetailActivity;
import com.brarilio.loupanwang.app.main.activity.ZFDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signUp;
import static org.junit.Assert.*;

public class MyCollectActivityTest extends AppTestSupport {

    /** The first row of the tab's list, once shown. */
    private static View firstRow(Activity a, int tab) {
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        // The tag follows the scheme FragmentPagerAdapter uses for its pages, so tab 2 is found as
        // "android:switcher:" plus the pager id plus ":2". The fragment and its view exist only
        // once the pager has built that page, hence the wait.
        String tag = "android:switcher:" + R.id.vPager + ":" + tab;
        assertTrue(waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null));
        RecyclerView list = (RecyclerView) fm.findFragmentByTag(tag).getView().findViewById(R.id.rv_list);
        // Waits for more than one child before taking the first, so the row is read only after the
        // list has been filled.
        assertTrue(waitFor(() -> list.getChildCount() > 1));
        return list.getChildAt(0);
    }

    private static Intent opened(View row) {
        // The click goes to the inner ll_item view, not to the row itself, and the intent it
        // starts is read back with nextStarted.
        row.findViewById(R.id.ll_item).performClick();
        return nextStarted();
    }

    @Test
    public void listsTheThreeKindsInTheirTabsAndOpensTheirDetails() throws Exception {
        UserInfo u = signUp("13700090041");
        // Each pair is the favourite type and the house id. Types 1, 3 and 4 are expected in tabs
        // 0, 1 and 2, where they open BrariLioDetailActivity, ZFDetailActivity and
        // ESFDetailActivity with those ids.
        String[][] favs = {{"1", "11001"}, {"3", "11601"}, {"4", "11301"}};
        for (String[] f : favs) {
            assertTrue(call(701, "http://www.house-portal.example/index.php/app_data_v2/appCollect",
                    "user_id", u.getId(), "token", u.getToken(), "type", f[0], "house_id", f[1]).isSuccess());
        }
        Activity a = Robolectric.buildActivity(MyCollectActivity.class, new Intent(app(), MyCollectActivity.class)).setup().get();

        View row = firstRow(a, 0);
        String sent = StubServer.request("appCollectList");
        // A ViewPager builds one neighbouring page by default, so with tab 0 showing, tab 1 may
        // also have loaded. The latest list request may therefore carry type 1 or 3, and the
        // pattern accepts either.
        assertTrue(sent, sent.matches("https /index.php/app_data_v2/appCollectList\\?user_id=" + u.getId() + "&type=[13]"));
        assertTrue(texts(row).contains("现房"));
        Intent it = opened(row);
        assertEquals(BrariLioDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("11001", it.getStringExtra("id"));
        // The name extra must be the leading text of the row that was tapped.
        assertTrue(texts(row).startsWith(it.getStringExtra("name")));

        a.findViewById(R.id.tv_tab_zf).performClick();
        it = opened(firstRow(a, 1));
        assertEquals(ZFDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("11601", it.getStringExtra("id"));

        a.findViewById(R.id.tv_tab_esf).performClick();
        row = firstRow(a, 2);
        assertTrue(texts(row).contains("1室1厅"));
        it = opened(row);
        assertEquals(ESFDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("11301", it.getStringExtra("id"));
        // After tab 2 has been shown, the latest list request must be exactly the one for type 4.
        assertEquals("https /index.php/app_data_v2/appCollectList?user_id=" + u.getId() + "&type=4", StubServer.request("appCollectList"));
    }
}
