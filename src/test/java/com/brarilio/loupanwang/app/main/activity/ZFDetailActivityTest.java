/*
 * Opens the rental detail screen for one listing with the intent a list would send, and waits for
 * its server data. It then checks the rendered fields, the photo pager, the amenity colours,
 * calling, sharing and favouriting. open() is the shared entry point, and the favourite tests call
 * logIn() before it.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.sharesdk.framework.Platform;
import stubserver.StubServer;

import static org.junit.Assert.*;

public class ZFDetailActivityTest extends AppTestSupport {

    /** Opens rental 11601 as the rental list does and lets its requests answer. */
    private static ZFDetailActivity open() {
        Intent it = new Intent(app(), ZFDetailActivity.class);
        // The id is put as a String extra, not an int.
        it.putExtra("id", String.valueOf(11601));
        ZFDetailActivity a = Robolectric.buildActivity(ZFDetailActivity.class, it).setup().get();
        // The bottom bar becoming visible is taken as the sign that the detail has loaded.
        assertTrue(waitFor(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE));
        // A further 300 ms lets requests still in flight answer. waitFor serves only as a delay
        // here, so its result is ignored.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        return a;
    }

    @Test
    public void showsRentalCallsAndShares() {
        app().cacheBasicData("is_login", false);
        ZFDetailActivity a = open();
        String t = texts(a.getWindow().getDecorView());
        for (String s : new String[]{"阳光小区 整租 1室1厅", "租金：1500/月", "户型：1室1厅1卫 35m² 南北", "类型：普通住宅 1/11 简装修",
                "地址：开福区开福大道11号", "联系人：李女士", "电话：13707311000"}) {
            // Each expected string must be followed by a newline, so a value with extra text after
            // it on the same line fails.
            assertTrue(s, t.contains(s + "\n"));
        }
        // The photo pager holds three pages for this listing.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp)).getAdapter().getCount());
        // goods [1,2,3,4]: the first four amenities are lit
        int lit = a.getResources().getColor(R.color.appMain);
        // A lit amenity takes the appMain colour: tv_net must be lit and tv_kt must not.
        assertEquals(lit, ((TextView) a.findViewById(R.id.tv_net)).getCurrentTextColor());
        assertNotEquals(lit, ((TextView) a.findViewById(R.id.tv_kt)).getCurrentTextColor());

        a.findViewById(R.id.iv_call).performClick();
        // Confirming the call dialog must start an intent whose data is a tel: URI for the
        // listing's phone.
        ShadowDialog.getLatestDialog().findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertEquals("tel:13707311000", nextStarted().getDataString());

        a.findViewById(R.id.iv_share).performClick();
        // Picking QQ in the share dialog records the share parameters on Platform. The text is
        // built from the listing name, the cached current city, the district and address, and the
        // rent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();
        assertEquals("我发现一个很不错的优惠楼盘：阳光小区\n地点：" + app().getBasicData("current_city") + "开福区开福区开福大道11号\n价格：1500/月",
                Platform.lastShareParams.toMap().get("text"));
    }

    @Test
    public void favouritesWhenLoggedIn() {
        logIn();
        // A fresh screen is opened for each tap. The second one sees the first favourite on the
        // server, so its tap removes it.
        open().findViewById(R.id.iv_like).performClick();
        assertTrue(waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        open().findViewById(R.id.iv_like).performClick();
        assertTrue(waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        // the user id and token go over https only
        for (String call : new String[]{"appCheckCollect", "appCollect", "appDelCollect"}) {
            // Only the scheme and path prefix up to the query are compared for each recorded call.
            assertTrue(call, StubServer.request(call).startsWith("https /index.php/app_data_v2/" + call + "?"));
        }
    }

    @Test
    public void failedFavouriteOffersNoReloadOfTheShownDetail() throws Exception {
        logIn();
        ZFDetailActivity a = open();
        // serverDown fails https requests only while the block runs. The block waits until the
        // loading dialog closes before leaving.
        serverDown("https", () -> {
            a.findViewById(R.id.iv_like).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(waitFor(() -> !d.isShowing()));
        });
        // a reload would add the shown sections a second time
        assertFalse(a.findViewById(R.id.tv_txt).hasOnClickListeners());
    }
}
