/*
 * Checks the group-buy sign-up list. A new user signs up for two offers through the group-buy
 * endpoint, and the screen must then list both, query by the user's id, and open the right detail
 * screen for each row. A second test opens the screen offline and expects the no-network toast
 * with no spinner left showing.
 */
package com.brarilio.loupanwang.app.main.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivity;
import com.brarilio.loupanwang.app.main.activity.TgDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.noSpinner;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.offline;
import static com.brarilio.loupanwang.app.main.activity.me.LoginActivityTest.signUp;
import static org.junit.Assert.*;

public class MyTGActivityTest extends AppTestSupport {

    @Test
    public void listsMySignUpsAndOpensTheirOffers() throws Exception {
        String id = signUp("13700090051").getId();
        // Each pair is link and house. Link 11501 makes the first row an offer that opens
        // TgDetailActivity with that link as its id. Link 0 makes the second row a plain house row
        // that opens BrariLioDetailActivity with house 11002.
        String[][] signUps = {{"11501", "11001"}, {"0", "11002"}};
        for (String[] s : signUps) {
            assertTrue(call(306, "http://www.housing-portal.example/index.php/app_data_v2/appGroupBuy",
                    "mobile", "13700090051", "link", s[0], "house", s[1], "site_id", "11").isSuccess());
        }
        Activity a = Robolectric.buildActivity(MyTGActivity.class, new Intent(app(), MyTGActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_list);
        // Exactly two rows are expected, one per sign-up, in the order the sign-ups were made.
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("https /index.php/app_data_v2/appGetMyYouhui?user_id=" + id, StubServer.request("appGetMyYouhui"));

        String offer = texts(list.getChildAt(0));
        // An offer row shows the offer labels, while the house row below it shows the house labels
        // instead.
        assertTrue(offer, offer.contains("优惠楼盘") && offer.contains("优惠信息：") && offer.contains("仅剩时间："));
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent it = nextStarted();
        assertEquals(TgDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("11501", it.getStringExtra("id"));

        String house = texts(list.getChildAt(1));
        assertTrue(house, house.contains("新房") && house.contains("楼盘地址："));
        list.getChildAt(1).findViewById(R.id.ll_item).performClick();
        it = nextStarted();
        assertEquals(BrariLioDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("11002", it.getStringExtra("id"));
        // The house row passes the fixed text 我的团购 as name, not the house's own name.
        assertEquals("我的团购", it.getStringExtra("name"));
    }

    @Test
    public void withoutNetworkSaysSoAndDoesNotSpin() {
        signUp("13700090052");
        offline();
        // The load runs as part of setup, so the toast and the absence of a spinner are checked
        // right after it with no tap in between.
        Robolectric.buildActivity(MyTGActivity.class, new Intent(app(), MyTGActivity.class)).setup();
        assertTrue(toast("当前无网络"));
        assertTrue(noSpinner());
    }
}
