/*
 * Exercises the second-hand listing detail screen against the stub server. It covers the shown
 * fields, the picture, map, surroundings and calculator links, calling, sharing, favouriting and
 * the failure cases. start builds the activity through create, start and resume with the listing
 * id as a String extra. open then waits until the bottom bar appears and lets a further 300 ms
 * pass so the remaining requests can answer. Login state lives in the app's cached basic data, so
 * each test sets or replaces it before opening the screen, and favourite outcomes are read from
 * toasts and the progress dialog.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.main.activity.updata.EsfPicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ESFDetailActivityTest extends AppTestSupport {

    /** Opens listing 11301 as the ESF list does. */
    private static ESFDetailActivity start() {
        Intent it = new Intent(app(), ESFDetailActivity.class);
        // The id travels as a String, as the failure test's unknown id does too.
        it.putExtra("id", String.valueOf(11301));
        return Robolectric.buildActivity(ESFDetailActivity.class, it).setup().get();
    }

    /** ... and lets its requests answer. */
    private static ESFDetailActivity open() {
        ESFDetailActivity a = start();
        // A visible bottom bar is taken as the sign that the detail has loaded.
        assertTrue(waitFor(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE));
        // The result of the second wait is ignored, because it serves only to let 300 ms pass
        // while queued work runs.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        return a;
    }

    @Test
    public void showsListingAndOpensPicturesMapAndSurroundings() throws Exception {
        // Starts logged out; the favourite tests set the login state the same way.
        app().cacheBasicData("is_login", false);
        ESFDetailActivity a = open();
        String t = texts(a.getWindow().getDecorView());
        for (String s : new String[]{"发布时间：2025-06-01", "售价：36万", "房型：1室1厅", "单价：8100元/㎡", "面积：45㎡",
                "楼层：2/18", "装修情况：精装修", "联系人：王先生", "电话：13907311000"}) {
            // Each label and value must end a line of the collected text, so a value that only
            // begins with the expected one fails.
            assertTrue(s, t.contains(s + "\n"));
        }
        BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
        // The listing's position is the only marker on the small map.
        assertEquals(1, map.overlays.size());

        // Tapping the picture pager starts the picture viewer with every picture path of the
        // listing, opened at the first.
        BrariLioDetailActivityTest.tap(a.findViewById(R.id.vp));
        Intent pics = nextStarted();
        assertEquals(EsfPicActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(Arrays.asList("/esf/11301/1.jpg", "/esf/11301/2.jpg", "/esf/11301/3.jpg"), pics.getStringArrayListExtra("urls"));
        assertEquals(0, pics.getIntExtra("position", -1));

        a.findViewById(R.id.ll_next).performClick();
        Intent m = nextStarted();
        assertEquals(BrariLioMapActivity.class.getName(), m.getComponent().getClassName());
        // The map screen receives the listing as a serializable BrariLioDetail extra that carries
        // the estate name.
        BrariLioDetail d = (BrariLioDetail) m.getSerializableExtra("data");
        assertEquals("御景小区", d.getHouse_name());
        // Launching shows that the map screen starts with that extra.
        launch(m);
        // A tap on the small map opens the same map screen as the next link does.
        map.performMapClick(null);
        assertEquals(BrariLioMapActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.ll_zb).performClick();
        // The surroundings screen only has to start from its intent.
        launch(nextStarted());
        a.findViewById(R.id.iv_calculator).performClick();
        assertEquals(CalculatorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void callsAndShares() {
        app().cacheBasicData("is_login", false);
        ESFDetailActivity a = open();
        // The phone dialog shows the listing's number, and confirming it starts an intent with a
        // tel: URI for that number.
        a.findViewById(R.id.iv_call).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("13907311000"));
        d.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertEquals("tel:13907311000", nextStarted().getDataString());

        a.findViewById(R.id.iv_share).performClick();
        // Picking the tv_sinaweibo entry of the share dialog fills the platform's last share
        // params, which are read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sinaweibo).performClick();
        // The text joins the estate name, the cached current city in front of the address, and the
        // unit price.
        assertEquals("我发现一个很不错的二手房：御景小区\n地点：" + app().getBasicData("current_city") + "天心区南湖路11号\n价格：8100元/㎡",
                Platform.lastShareParams.toMap().get("text"));
        assertEquals("http://static.estate-app.example/esf/11301/thumb.jpg", Platform.lastShareParams.toMap().get("imageUrl"));
    }

    @Test
    public void favouritesWhenLoggedIn() {
        app().cacheBasicData("is_login", false);
        // While logged out, a tap only asks the user to log in.
        open().findViewById(R.id.iv_like).performClick();
        assertTrue(toast("请先登录"));

        // The first login's user info is kept so it can be put back after the second login.
        UserInfo stale = logIn();
        ESFDetailActivity a = open();
        a.findViewById(R.id.iv_like).performClick();
        // Nothing is collected yet, so the tap adds the listing.
        assertTrue(toast("收藏成功"));
        // a new screen learns the state from the check and removes it
        open().findViewById(R.id.iv_like).performClick();
        assertTrue(toast("已取消收藏"));
        // the user id and token go over https only
        for (String call : new String[]{"appCheckCollect", "appCollect", "appDelCollect"}) {
            assertTrue(call, StubServer.request(call).startsWith("https /index.php/app_data_v2/" + call + "?"));
        }

        // signed in again elsewhere: the check fails, and a tap still sends the request
        logIn();
        // Putting the earlier user info back leaves the app holding the first sign-in's
        // credentials.
        app().cacheBasicData("user_info", stale);
        open().findViewById(R.id.iv_like).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // While the request runs, the progress dialog shows only its message, and it must close
        // once the request is answered.
        assertEquals("正在收藏\n", texts(d.getWindow().getDecorView()));
        assertTrue(waitFor(() -> !d.isShowing()));
    }

    @Test
    public void failedFavouriteClosesItsDialog() throws Exception {
        logIn();
        ESFDetailActivity a = open();
        // Inside the block every https request fails, including the collect call, yet the dialog
        // must still close.
        serverDown("https", () -> {
            a.findViewById(R.id.iv_like).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(waitFor(() -> !d.isShowing()));
        });
        // a reload would add the shown sections a second time
        assertFalse(a.findViewById(R.id.tv_txt).hasOnClickListeners());
    }

    @Test
    public void unknownListingOffersRetryAndNoShare() {
        app().cacheBasicData("is_login", false);
        // The stub server does not know this id.
        Intent it = new Intent(app(), ESFDetailActivity.class).putExtra("id", "99999");
        ESFDetailActivity a = Robolectric.buildActivity(ESFDetailActivity.class, it).setup().get();
        assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.tv_txt)).getText().toString().equals("加载失败,点击重试")));
        a.findViewById(R.id.iv_share).performClick();
        // No share dialog is shown when the listing failed to load.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void descriptionLinkOpensInPlace() {
        app().cacheBasicData("is_login", false);
        ESFDetailActivity a = open();
        // web_description holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.web_description)).getChildAt(0);
        // The client loads the link in this same WebView and returns false; the shadow's last
        // loaded URL records that load.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.estate-app.example/esf/11302.html"));
        assertEquals("http://m.estate-app.example/esf/11302.html", shadowOf(web).getLastLoadedUrl());
    }
}
