/*
 * Tests the new-house detail screen against StubServer's house data on the 长沙 site. openDetail
 * builds the screen with the list row's extras and waits for its container to show. section picks
 * one stacked section by index, and tap sends a down and up pair through the root view. Each test
 * reads texts, loaded WebView URLs, toasts, dialogs or started intents to check one behaviour:
 * content, pending price, favourites, refusals, sharing, calling, navigation or the offline retry.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.bean.UserInfo;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;
import com.brarilio.loupanwang.app.main.activity.updata.HousePicActivity;
import com.brarilio.loupanwang.util.JSONUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrariLioDetailActivityTest extends AppTestSupport {

    /** Opens a new-house detail with the Intent the list's row tap builds, on the 长沙 site. */
    @Before
    public void onTheChangshaSite() throws Exception {
        // JUnit runs AppTestSupport's @Before methods first, so this site is set after newProcess
        // clears currentSite; only id, name and domain are filled.
        BrariLioApplication.currentSite = JSONUtil.parseObject(new JSONObject("{\"id\":11,\"name\":\"长沙\",\"domain\":\"cs.housing.example\"}"), Site.class);
    }

    public static BrariLioDetailActivity openDetail(String id, String name) throws Exception {
        Intent it = new Intent(app(), BrariLioDetailActivity.class);
        it.putExtra("id", id);
        it.putExtra("name", name);
        BrariLioDetailActivity a = Robolectric.buildActivity(BrariLioDetailActivity.class, it).setup().get();
        View c = a.findViewById(R.id.ll_container);
        // The container becomes visible once the detail has loaded. If that never happens, the
        // wait ends after 10 s and the test's own checks fail.
        waitFor(() -> c.getVisibility() == View.VISIBLE);
        // 50 ms of looper time lets delayed work posted during the load run.
        idle(50);
        return a;
    }

    /** Section i of the stacked detail: banner, info, base info, price trend, trends, plans, sand table, map, disclaimer. */
    public static View section(BrariLioDetailActivity a, int i) {
        // Indexes follow ll_container's child order, so adding or moving a section shifts every
        // index the tests use.
        return ((ViewGroup) a.findViewById(R.id.ll_container)).getChildAt(i);
    }

    /** A tap on the window inside v that lands and lifts at one point, as MyViewPage tells a tap from a swipe. */
    public static void tap(View v) {
        int[] at = new int[2];
        // The point is 20 px in from the view's top-left corner, in window coordinates.
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Sent through the root view so the target and its parents see the whole gesture. Down and
        // up share one point and are 50 ms apart.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20, 0));
    }

    private static Intent started(String cls) {
        // Takes the next started intent and checks its class, so each call uses up one start.
        Intent it = nextStarted();
        assertEquals(cls, it.getComponent().getClassName());
        return it;
    }

    @Test
    public void showsTheHouseInStackedSections() throws Exception {
        BrariLioDetailActivity a = openDetail("11001", "锦绣花园");
        String all = texts(a.findViewById(R.id.ll_container));
        // startsWith pins the order of the first texts: price, sale status, address, then the
        // base-info heading.
        assertTrue(all, all.startsWith("9000元/㎡\n在售\n岳麓区梅溪湖路11号\n基本信息\n开盘时间：\n2025-06-01\n"));
        assertTrue(all, all.contains("楼盘动态(2)\n锦绣花园样板间开放\n"));
        assertTrue(all, all.contains("A户型 89m²\n2室2厅\nB户型 110-120m²\n3室2厅\nC户型 143m²\n4室2厅\n"));
        assertTrue(all, all.contains("免责声明：楼盘信息由开发商提供"));
        assertEquals("http://m.house-portal.example/index.php/house/house_price_trend_app/11001",
                shadowOf((WebView) section(a, 3).findViewById(R.id.wv_detail)).getLastLoadedUrl());
        assertEquals("http://m.house-portal.example/cs/brarilio/11001/sand/app",
                shadowOf((WebView) ((ViewGroup) section(a, 6).findViewById(R.id.webView)).getChildAt(0)).getLastLoadedUrl());
        MapView map = section(a, 7).findViewById(R.id.bmapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        assertEquals(1, map.getMap().overlays.size());

        View more = section(a, 2).findViewById(R.id.ll_more);
        TextView content = section(a, 2).findViewById(R.id.tv_borough_content);
        int moreShown = more.getVisibility();
        // iv_more toggles ll_more's visibility, so the check compares with the state before the
        // tap rather than with a fixed value.
        section(a, 2).findViewById(R.id.iv_more).performClick();
        assertNotEquals(moreShown, more.getVisibility());
        section(a, 2).findViewById(R.id.iv_more2).performClick();
        // iv_more2 switches the description between unlimited lines and 2.
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        section(a, 2).findViewById(R.id.iv_more2).performClick();
        assertEquals(2, content.getMaxLines());
    }

    @Test
    public void pendingPriceHidesPriceTrendAndSandTable() throws Exception {
        BrariLioDetailActivity a = openDetail("11006", "御景花园");
        // House 11006 has a pending price, which hides the price-trend web view's container and
        // the whole sand-table section.
        assertTrue(texts(section(a, 1)).startsWith("价格待定\n"));
        assertEquals(View.GONE, section(a, 3).findViewById(R.id.ll_web).getVisibility());
        assertEquals(View.GONE, section(a, 6).getVisibility());
    }

    @Test
    public void favouriteAsksForLoginThenAddsAndRemoves() throws Exception {
        BrariLioDetailActivity a = openDetail("11003", "滨江花园");
        a.findViewById(R.id.iv_like).performClick();
        assertTrue(toast("请先登录"));

        logIn();
        // A new screen is opened after logIn so it is built with the signed-in state.
        a = openDetail("11003", "滨江花园");
        a.findViewById(R.id.iv_like).performClick();
        assertTrue(toast("收藏成功"));
        // a fresh screen asks the server (703) and finds it collected, so the tap removes it
        a = openDetail("11003", "滨江花园");
        a.findViewById(R.id.iv_like).performClick();
        assertTrue(toast("已取消收藏"));
        // the user id and token go over https only
        for (String call : new String[]{"appCheckCollect", "appCollect", "appDelCollect"}) {
            // Each of the three calls must have been recorded with https and the app_data_v2 path.
            assertTrue(call, StubServer.request(call).startsWith("https /index.php/app_data_v2/" + call + "?"));
        }
    }

    @Test
    public void refusedRequestsOfferRetryOrCloseTheirDialog() throws Exception {
        Intent it = new Intent(app(), BrariLioDetailActivity.class).putExtra("id", "99999").putExtra("name", "无此楼盘");
        BrariLioDetailActivity a = Robolectric.buildActivity(BrariLioDetailActivity.class, it).setup().get();
        TextView msg = a.findViewById(R.id.tv_txt);
        // An id the server does not know makes loading fail, and the message then offers a retry.
        assertTrue(waitFor(() -> "加载失败,点击重试".equals(msg.getText().toString())));

        // signed in again elsewhere: the server refuses the favourite
        UserInfo stale = logIn();
        // The second sign-in replaces the first, and caching the older info makes the app send a
        // token the server no longer takes.
        logIn();
        app().cacheBasicData("user_info", stale);
        openDetail("11003", "滨江花园").findViewById(R.id.iv_like).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog taken right after the tap belongs to the request; the test passes once it is
        // dismissed after the refusal.
        assertTrue(waitFor(() -> !d.isShowing()));
    }

    @Test
    public void shareSendsTheHouseTextLinkAndImage() throws Exception {
        // current_city is cached before opening because the share text begins its place with it:
        // 长沙, then the district 岳麓区, then the address 岳麓区梅溪湖路11号.
        app().cacheBasicData("current_city", "长沙");
        BrariLioDetailActivity a = openDetail("11001", "锦绣花园");
        a.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        assertEquals("我发现一个很不错的优惠楼盘：锦绣花园\n地点：长沙岳麓区岳麓区梅溪湖路11号\n价格：9000元/㎡",
                Platform.lastShareParams.toMap().get("text"));
        assertEquals("http://m.house-portal.example/cs/brarilio/11001/", Platform.lastShareParams.toMap().get("url"));
        assertEquals("http://static.house-portal.example/house/11001/thumb.jpg", Platform.lastShareParams.toMap().get("imageUrl"));
    }

    @Test
    public void callDialogDialsTheChosenNumber() throws Exception {
        BrariLioDetailActivity a = openDetail("11001", "锦绣花园");
        a.findViewById(R.id.tv_call).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup numbers = d.findViewById(R.id.ll_content);
        assertEquals("400-800-1000转1\n0731-84000001\n", texts(numbers));
        // Tapping the first number dials it with its extension, so 400-800-1000转1 becomes
        // tel:400-800-1000,1, and the dialog closes.
        numbers.getChildAt(0).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1000,1", dial.getData().toString());
        assertFalse(d.isShowing());
    }

    @Test
    public void sectionsAndBottomBarOpenTheirScreens() throws Exception {
        BrariLioDetailActivity a = openDetail("11001", "锦绣花园");
        // The banner pager gets a real down and up instead of performClick, since it tells taps
        // from swipes by the touch events.
        tap(section(a, 0).findViewById(R.id.vp));
        assertEquals("11001", started(HousePicActivity.class.getName()).getStringExtra("id"));
        section(a, 1).findViewById(R.id.iv_calculator).performClick();
        started(CalculatorActivity.class.getName());
        section(a, 1).findViewById(R.id.tv_add).performClick();
        assertEquals(11001, ((BrariLioDetail) started(BrariLioMapActivity.class.getName()).getSerializableExtra("data")).getId());

        section(a, 4).findViewById(R.id.tv_num).performClick();
        assertEquals("http://m.house-portal.example/cs/brarilio/11001/dongtai/?app=1", started(WebActivity2.class.getName()).getStringExtra("url"));
        section(a, 4).findViewById(R.id.tv_detail).performClick();
        assertEquals("http://m.house-portal.example/index.php/news/house_news_app/110011", started(WebActivity.class.getName()).getStringExtra("url"));

        RecyclerView plans = section(a, 5).findViewById(R.id.rv_list);
        // Tapping the second plan's image opens the drawing at position 1.
        plans.getChildAt(1).findViewById(R.id.iv_item).performClick();
        assertEquals(1, started(HouseDrawActivity.class.getName()).getIntExtra("position", -1));
        section(a, 5).findViewById(R.id.ll_more).performClick();
        assertTrue(started(HouseDrawListActivity.class.getName()).getSerializableExtra("data") instanceof BrariLioDetail);

        section(a, 6).performClick();
        assertEquals("http://m.house-portal.example/cs/brarilio/11001/sand/app", started(WebActivity2.class.getName()).getStringExtra("url"));
        ((MapView) section(a, 7).findViewById(R.id.bmapView)).getMap().performMapClick(null);
        started(BrariLioMapActivity.class.getName());
        section(a, 7).findViewById(R.id.ll_zb).performClick();
        started(BrariLioMapListActivity.class.getName());

        a.findViewById(R.id.tv_tg).performClick();
        Intent tg = started(TgSingUpActivity.class.getName());
        assertTrue(tg.getSerializableExtra("detail") instanceof BrariLioDetail);
        // Opened from the bottom bar, the sign-up intent carries the detail but no type extra.
        assertFalse(tg.hasExtra("type"));
    }

    @Test
    public void noNetworkOffersRetryThatLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before the retry.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Set before the screen is built, so its first load already finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent it = new Intent(app(), BrariLioDetailActivity.class).putExtra("id", "11001").putExtra("name", "锦绣花园");
        BrariLioDetailActivity a = Robolectric.buildActivity(BrariLioDetailActivity.class, it).setup().get();
        TextView msg = a.findViewById(R.id.tv_txt);
        assertEquals("当前无网络,点击重试", msg.getText().toString());
        // nothing to call, share or sign up for yet
        a.findViewById(R.id.tv_call).performClick();
        a.findViewById(R.id.iv_share).performClick();
        a.findViewById(R.id.tv_tg).performClick();
        // None of the three taps starts an activity before the data has loaded.
        assertNull(nextStarted());
        shadowOf(cm).setActiveNetworkInfo(info);
        // With the network back, a tap on the message reloads the detail in place.
        msg.performClick();
        View c = a.findViewById(R.id.ll_container);
        assertTrue(waitFor(() -> c.getVisibility() == View.VISIBLE));
        assertTrue(texts(c).startsWith("9000元/㎡\n"));
    }
}
