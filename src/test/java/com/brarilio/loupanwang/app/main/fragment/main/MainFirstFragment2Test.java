package com.brarilio.loupanwang.app.main.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;
import com.brarilio.loupanwang.app.bean.IndexNews;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;
import com.brarilio.loupanwang.app.main.activity.SelectCityActivity;
import com.brarilio.loupanwang.app.main.activity.WelcomeActivityTest;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.JSONUtil;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: sites and home data from the server, its entries, banners, lists, city change and search. */
public class MainFirstFragment2Test extends AppTestSupport {

    @Before
    public void before() throws Exception {
        WelcomeActivityTest.freshInstall();
        app().cacheBasicData("is_first", false);
    }

    /** The main tabs as the splash starts them, once the home page has loaded. */
    private static MainTabActivity home() {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() == View.GONE));
        return tabs;
    }

    private static String started(String key, String value) {
        Intent it = nextStarted();
        assertEquals(value, "" + it.getExtras().get(key));
        return it.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void loadsTheSitesAndTheLocatedCitysHomeData() throws Exception {
        app().cacheBasicData("current_city", "湘潭");
        MainTabActivity tabs = home();
        assertEquals(3, DBFactory.getDBInstance().findAll(Site.class).size());
        assertEquals(3, app().getData("sites").size());
        assertEquals(12, app().getBasicData("current_cityid"));
        assertEquals("湘潭", ((TextView) tabs.findViewById(R.id.tv_txt_with_down)).getText().toString());
        assertTrue(texts(tabs.findViewById(R.id.rv_list)).contains("湘潭楼市观察：本月新房成交量环比上升"));
        ViewPager banners = tabs.findViewById(R.id.vp);
        LinearLayout dots = tabs.findViewById(R.id.ll_banner_dot);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_ad).getVisibility());
        assertTrue(waitFor(() -> texts(tabs.findViewById(R.id.marqueeView)).contains("湘潭楼市观察")));
        assertTrue(waitFor(() -> banners.getCurrentItem() == 1));
    }

    @Test
    public void freshSiteCacheIsUsedAndAnUnlistedCityFallsBackToTheFirstSite() throws Exception {
        Site only = JSONUtil.parseObject(new JSONObject("{\"id\":13,\"name\":\"株洲\",\"pinyin\":\"zhuzhou\"}"), Site.class);
        DBFactory.getDBInstance().saveBindingIdAll(Collections.singletonList(only));
        app().cacheBasicData("site_last_motify", System.currentTimeMillis());
        app().cacheBasicData("current_city", "北京");
        MainTabActivity tabs = home();
        assertEquals("株洲", ((TextView) tabs.findViewById(R.id.tv_txt_with_down)).getText().toString());
        assertEquals(1, app().getData("sites").size());
        assertTrue(waitFor(() -> "该站点载未开通，请手动切换城市!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void offlineStartRetriesWhenTapped() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        TextView state = tabs.findViewById(R.id.ll_load).findViewById(R.id.tv_txt);
        assertEquals("当前没有网络,点我重试..", state.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(network);
        state.performClick();
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() == View.GONE));
        assertEquals("长沙", ((TextView) tabs.findViewById(R.id.tv_txt_with_down)).getText().toString());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MainTabActivity tabs = home();
        assertEquals("长沙", ((TextView) tabs.findViewById(R.id.tv_txt_with_down)).getText().toString());
        tabs.findViewById(R.id.common_titlebar_center).performClick();
        assertEquals("SearchActivity", started("site_id", "11"));
        tabs.findViewById(R.id.ll_2).performClick();
        assertEquals("BrariLioListActivity", started("type", "2"));
        tabs.findViewById(R.id.ll_3).performClick();
        assertEquals("BrariLioListActivity", started("type", "3"));
        tabs.findViewById(R.id.ll_5).performClick();
        assertEquals("CalculatorActivity", nextStarted().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        tabs.findViewById(R.id.ll_6).performClick();
        assertEquals("InformationActivity", started("site_id", "11"));
        tabs.findViewById(R.id.ll_7).performClick();
        assertEquals("WebActivity2", started("url", "http://m.house-portal.example/cs/group_app"));

        // not located yet: the nearby entry locates first, then lists around the fix
        tabs.findViewById(R.id.ll_4).performClick();
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent near = nextStarted();
        assertEquals(true, near.getBooleanExtra("isnear", false));
        assertEquals(28.2282, near.getDoubleExtra("lat", 0), 1e-6);
        assertEquals("岳麓区", near.getStringExtra("address"));
        assertEquals("长沙", app().getBasicData("current_city"));
    }

    @Test
    public void locatedNewestEntryUsesTheStoredPosition() throws Exception {
        app().cacheBasicData("current_city", "长沙");
        app().cacheBasicData("current_address", "天心区");
        app().cacheBasicData("current_lat", 28.1);
        app().cacheBasicData("current_lon", 112.9);
        MainTabActivity tabs = home();
        tabs.findViewById(R.id.ll_1).performClick();
        Intent it = nextStarted();
        assertEquals(false, it.getBooleanExtra("isnear", true));
        assertEquals(1, it.getIntExtra("type", 0));
        assertEquals(2, it.getIntExtra("mode", 0));
        assertEquals(28.1, it.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("天心区", it.getStringExtra("address"));
    }

    @Test
    public void bannersHeadlineAndAdsOpenTheirPages() throws Exception {
        MainTabActivity tabs = home();
        ViewPager banners = tabs.findViewById(R.id.vp);
        banners.getChildAt(0).performClick();
        assertEquals("BrariLioDetailActivity", started("id", "11001"));
        banners.setCurrentItem(2, false);
        banners.getChildAt(banners.getChildCount() - 1).performClick();
        assertEquals("WebActivity", started("url", "http://m.house-portal.example/cs/group_app"));

        ViewGroup marquee = tabs.findViewById(R.id.marqueeView);
        assertTrue(waitFor(() -> marquee.getChildCount() == 2));
        marquee.getChildAt(0).performClick();
        assertEquals("WebActivity2", started("title", "头条"));
        tabs.findViewById(R.id.iv_ad1).performClick();
        assertEquals("WebActivity2", started("title", "团购报名"));
        tabs.findViewById(R.id.iv_ad3).performClick();
        assertEquals("WebActivity2", started("url", "http://m.estate-app.example/zhishi/?app=1"));
    }

    @Test
    public void listItemsAndHeadersOpenTheirPages() throws Exception {
        MainTabActivity tabs = home();
        RecyclerView list = tabs.findViewById(R.id.rv_list);
        WelcomeActivityTest.tap(list, "锦绣花园");
        assertEquals("BrariLioDetailActivity", started("name", "锦绣花园"));
        WelcomeActivityTest.tap(list, "御景小区 1室1厅 45㎡");
        assertEquals("ESFDetailActivity", started("id", "11301"));
        WelcomeActivityTest.tap(list, "长沙楼市观察：本月新房成交量环比上升");
        Intent news = nextStarted();
        assertEquals("详情", news.getStringExtra("title"));
        assertEquals(news.getStringExtra("url"), ((IndexNews) news.getSerializableExtra("data")).getUrl());

        // a tap on the news header opens the news list
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        View firstNews = WelcomeActivityTest.withText(list, "长沙楼市观察：本月新房成交量环比上升");
        while (firstNews.getParent() != list) firstNews = (View) firstNews.getParent();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, firstNews.getTop() - 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, firstNews.getTop() - 2, 0));
        assertEquals("InformationActivity", started("site_id", "11"));
    }

    @Test
    public void changedCityComesBackFromThePickerAndReloads() throws Exception {
        MainTabActivity tabs = home();
        TextView city = tabs.findViewById(R.id.tv_txt_with_down);
        city.performClick();
        ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(2, request.intent.getIntExtra("mod", 0));
        Activity picker = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
        View list = picker.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> WelcomeActivityTest.withText(list, "株洲") != null));
        WelcomeActivityTest.tap(list, "株洲");
        assertTrue(picker.isFinishing());
        shadowOf(tabs).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("株洲", city.getText().toString());
        assertEquals(13, app().getBasicData("current_cityid"));
        assertTrue(waitFor(() -> texts(tabs.findViewById(R.id.rv_list)).contains("株洲楼市观察")));
    }
}
