/*
 * Drives the home tab inside MainTabActivity against StubServer. Each test seeds cached values or
 * the Site table, builds the activity, and waits for the loading view to go. It then checks the
 * shown data, or taps entries and reads the intents they start. reply() feeds a hand-made reply
 * straight into the fragment's HTTP callback after cancelling the requests in flight. That lets
 * replies with missing banners, ads or data be shown without the server producing them.
 */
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
import android.view.*;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.IndexNews;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.app.main.activity.*;
import com.brarilio.loupanwang.http.HttpFactory;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.DataUnit;
import com.brarilio.loupanwang.util.JSONUtil;
import com.lidroid.xutils.http.HttpHandler;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: sites and home data from the server, its entries, banners, lists, city change and search. */
public class MainFirstFragment2Test extends AppTestSupport {
    /**
     * Set by home() or directly by a test; city() and the id form of open() both read it, so it
     * must be set before either is used.
     */
    private MainTabActivity tabs;

    @Before
    public void before() throws Exception {
        // Every test starts with is_first cached as false.
        app().cacheBasicData("is_first", false);
    }

    /** The main tabs as the splash starts them, once the home page has loaded. */
    private void home() {
        tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        // ll_load is hidden only once loading has finished, so its disappearance signals that the
        // home data is shown.
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() == View.GONE));
    }

    private String city() {
        return ((TextView) tabs.findViewById(R.id.tv_txt_with_down)).getText().toString();
    }

    /** Taps the view; the screen it started, after checking one extra. */
    private static String open(View v, String key, String value) {
        v.performClick();
        Intent it = nextStarted();
        // The extra is turned into a string before comparing, so an int extra such as type 2
        // matches "2".
        assertEquals(value, "" + it.getExtras().get(key));
        // Everything up to the last dot is removed, leaving the bare class name, such as
        // SearchActivity.
        return it.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private String open(int id, String key, String value) {
        return open(tabs.findViewById(id), key, value);
    }

    @Test
    public void loadsTheSitesAndTheLocatedCitysHomeData() throws Exception {
        // A cached city, address and latitude make the home tab start as if already located there.
        app().cacheBasicData("current_city", "湘潭");
        app().cacheBasicData("current_address", "雨湖区");
        app().cacheBasicData("current_lat", 27.8);
        home();
        // All three sites from the server are saved to the database and held in the app data, and
        // the cached city maps to site id 12.
        assertEquals(3, DBFactory.getDBInstance().findAll(Site.class).size());
        assertEquals(3, app().getData("sites").size());
        assertEquals(12, app().getBasicData("current_cityid"));
        assertEquals("湘潭", city());
        assertTrue(texts(tabs.findViewById(R.id.rv_list)).contains("湘潭楼市观察：本月新房成交量环比上升"));
        ViewPager banners = tabs.findViewById(R.id.vp);
        assertEquals(3, banners.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) tabs.findViewById(R.id.ll_banner_dot)).getChildCount());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.ll_ad).getVisibility());
        assertTrue(waitFor(() -> texts(tabs.findViewById(R.id.marqueeView)).contains("湘潭楼市观察")));
        // The banner pager must move from item 0 to item 1 without any tap.
        assertTrue(waitFor(() -> banners.getCurrentItem() == 1));

        // located: the newest entry lists around the stored position
        tabs.findViewById(R.id.ll_1).performClick();
        Intent newest = nextStarted();
        // The defaults, true and 0, make a missing extra fail these checks.
        assertFalse(newest.getBooleanExtra("isnear", true));
        assertEquals(27.8, newest.getDoubleExtra("lat", 0), 1e-9);
        assertEquals("雨湖区", newest.getStringExtra("address"));
    }

    @Test
    public void freshSiteCacheIsUsedAndAnUnlistedCityFallsBackToTheFirstSite() throws Exception {
        // A single site saved with site_last_motify set to now counts as a fresh cache. The site
        // list is then not fetched again, so exactly one site is held.
        Site only = JSONUtil.parseObject(new JSONObject("{\"id\":13,\"name\":\"株洲\",\"pinyin\":\"zhuzhou\"}"), Site.class);
        DBFactory.getDBInstance().saveBindingIdAll(Collections.singletonList(only));
        app().cacheBasicData("site_last_motify", System.currentTimeMillis());
        app().cacheBasicData("current_city", "北京");
        home();
        // The cached city is not among the sites, so the only site's city is shown and a toast
        // asks the user to switch by hand.
        assertEquals("株洲", city());
        assertEquals(1, app().getData("sites").size());
        assertTrue(waitFor(() -> "该站点载未开通，请手动切换城市!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void offlineStartRetriesWhenTapped() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the retry.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        TextView state = tabs.findViewById(R.id.ll_load).findViewById(R.id.tv_txt);
        assertEquals("当前没有网络,点我重试..", state.getText().toString());
        // no site yet: the group-buy entry has no city page to open; nearby lists around the fix in site 11
        tabs.findViewById(R.id.ll_7).performClick();
        assertNull(nextStarted());
        tabs.findViewById(R.id.ll_4).performClick();
        // The nearby screen starts only after locating, so the intent is awaited rather than read
        // at once.
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        assertEquals(11, nextStarted().getIntExtra("site_id", 0));
        shadowOf(cm).setActiveNetworkInfo(network);
        // Tapping the state text retries the load; with the network back, the load succeeds and 长沙
        // is shown.
        state.performClick();
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() == View.GONE));
        assertEquals("长沙", city());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        home();
        // Each call taps an entry, checks one extra, and returns the short name of the started
        // class.
        assertEquals("SearchActivity", open(R.id.common_titlebar_center, "site_id", "11"));
        assertEquals("BrariLioListActivity", open(R.id.ll_2, "type", "2"));
        assertEquals("BrariLioListActivity", open(R.id.ll_3, "type", "3"));
        assertEquals("InformationActivity", open(R.id.ll_6, "site_id", "11"));
        assertEquals("WebActivity2", open(R.id.ll_7, "url", "http://m.house-portal.example/cs/group_app"));
        tabs.findViewById(R.id.ll_5).performClick();
        // No extra is checked for the calculator entry, so its intent is read directly.
        assertEquals(CalculatorActivity.class.getName(), nextStarted().getComponent().getClassName());

        // not located yet: the nearby entry locates first, then lists around the fix
        tabs.findViewById(R.id.ll_4).performClick();
        // Locating happens before the nearby screen starts, so the intent is awaited. Afterwards
        // the located city is also cached as current_city.
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent near = nextStarted();
        assertTrue(near.getBooleanExtra("isnear", false));
        assertEquals(28.2282, near.getDoubleExtra("lat", 0), 1e-6);
        assertEquals("岳麓区", near.getStringExtra("address"));
        assertEquals("长沙", app().getBasicData("current_city"));
    }

    @Test
    public void bannersHeadlineAndAdsOpenTheirPages() throws Exception {
        home();
        ViewPager banners = tabs.findViewById(R.id.vp);
        assertEquals("BrariLioDetailActivity", open(banners.getChildAt(0), "id", "11001"));
        // Jumps to item 2 without animation before the pager's last child is tapped.
        banners.setCurrentItem(2, false);
        assertEquals("WebActivity", open(banners.getChildAt(banners.getChildCount() - 1), "url", "http://m.house-portal.example/cs/group_app"));
        ViewGroup marquee = tabs.findViewById(R.id.marqueeView);
        // The marquee fills asynchronously, so two children are awaited before the first is
        // tapped.
        assertTrue(waitFor(() -> marquee.getChildCount() == 2));
        assertEquals("WebActivity2", open(marquee.getChildAt(0), "title", "头条"));
        assertEquals("WebActivity2", open(R.id.iv_ad1, "title", "团购报名"));
    }

    @Test
    public void listItemsAndHeadersOpenTheirPages() throws Exception {
        home();
        RecyclerView list = tabs.findViewById(R.id.rv_list);
        String news = "长沙楼市观察：本月新房成交量环比上升";
        // row() climbs from the matching text to the clickable row.
        assertEquals("BrariLioDetailActivity", open(row(list, "锦绣花园"), "name", "锦绣花园"));
        assertEquals("ESFDetailActivity", open(row(list, "御景小区 1室1厅 45㎡"), "id", "11301"));
        assertEquals("ZFDetailActivity", open(row(list, "阳光小区 整租 1室1厅"), "id", "11601"));
        Intent page = tap(list, news);
        assertEquals("详情", page.getStringExtra("title"));
        // The news row passes the item itself as data, and its url extra equals that item's url.
        assertEquals(page.getStringExtra("url"), ((IndexNews) page.getSerializableExtra("data")).getUrl());

        // a tap on the news header (drawn above its first row) opens the news list
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        View first = find(list, news);
        while (first.getParent() != list) first = (View) first.getParent();
        long t = SystemClock.uptimeMillis();
        // Down and up, 50 ms apart, at x 10 and two pixels above the first news row, land on its
        // header.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, first.getTop() - 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, first.getTop() - 2, 0));
        assertEquals(InformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Hands the home tab a reply as its HTTP layer does, in place of the server's (the requests in flight are cancelled). */
    private void reply(int id, String json) {
        MainFirstFragment2 f = (MainFirstFragment2) tabs.getSupportFragmentManager().findFragmentByTag("首页");
        // Cancelling first keeps a later server reply from overwriting the one handed in here.
        for (HttpHandler<String> h : f.httpHandlers) h.cancel();
        // The id picks which reply is handled: this file sends 102 with home data and 101 with a
        // site list.
        f.httpOpr(HttpFactory.HttpListener.TAG_HTTP_RESULT, 0, id, json, new DataUnit(id, json));
        // Runs the work the reply posts before the caller checks the views.
        idle(0);
    }

    /**
     * One ad entry with an empty link and an empty id.
     */
    private static final String AD = "{\"title\":\"广告\",\"image\":\"/ad/1.jpg\",\"link\":\"\",\"id\":\"\",\"ishouse\":false}";
    /**
     * Left open after the four empty lists, so callers append fields and close with "}}". LISTS +
     * "}}" on its own is home data with no ad key at all.
     */
    private static final String LISTS = "{\"code\":1,\"datalist\":{\"news\":[],\"guess_like\":[],\"esf\":[],\"zu\":[]";

    @Test
    public void homeDataWithFewerBannersAndAdsOrNoneShows() throws Exception {
        home();
        ViewPager banners = tabs.findViewById(R.id.vp);
        // Item 2 is showing when the two-banner reply arrives, which leaves it beyond the new last
        // index of 1.
        banners.setCurrentItem(2, false);
        // another city: two banners, one ad beside the first
        reply(102, LISTS + ",\"ad\":[" + AD + "," + AD + "],\"ad1\":[" + AD + "],\"ad2\":[" + AD + "],\"headline\":[]}}");
        assertEquals(View.GONE, tabs.findViewById(R.id.ll_ad).getVisibility());
        assertEquals(2, ((ViewGroup) tabs.findViewById(R.id.ll_banner_dot)).getChildCount());
        // Moves back to item 1 before the reply that drops the banners.
        banners.setCurrentItem(1, false);
        // no banner list
        reply(102, LISTS + "}}");
        // With no ad key, the whole banner area is hidden.
        assertEquals(View.GONE, tabs.findViewById(R.id.rl_vp).getVisibility());
    }

    @Test
    public void aFailedOrEmptyLoadOffersARetry() throws Exception {
        // a listed site the server has no home data for
        Site unknown = JSONUtil.parseObject(new JSONObject("{\"id\":99,\"name\":\"北京\",\"pinyin\":\"beijing\"}"), Site.class);
        // Site 99 is saved as a fresh cache and its city is cached as current, so the home data is
        // requested for site 99.
        DBFactory.getDBInstance().saveBindingIdAll(Collections.singletonList(unknown));
        app().cacheBasicData("site_last_motify", System.currentTimeMillis());
        app().cacheBasicData("current_city", "北京");
        tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        TextView state = tabs.findViewById(R.id.ll_load).findViewById(R.id.tv_txt);
        // The failure shows a toast and turns the loading text into a retry prompt.
        assertTrue(toast("发生错误"));
        assertEquals("加载失败，点我重试..", state.getText().toString());

        state.performClick();
        // A success code with an empty datalist still counts as a failed load.
        reply(102, "{\"code\":1,\"datalist\":{}}");
        assertEquals("加载失败，点我重试..", state.getText().toString());

        state.performClick();
        // An empty site list also fails, and it does not clear the cached site, which stays the
        // only one.
        reply(101, "{\"status\":1,\"datalist\":[]}");
        assertEquals("加载失败，点我重试..", state.getText().toString());
        assertEquals(1, DBFactory.getDBInstance().findAll(Site.class).size());
    }

    /** The list row showing the text. */
    private static View row(View list, String text) {
        View v = find(list, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    @Test
    public void changedCityComesBackFromThePickerAndReloads() throws Exception {
        home();
        tabs.findViewById(R.id.tv_txt_with_down).performClick();
        // The city label starts SelectCityActivity for a result, with mod 2.
        ShadowActivity.IntentForResult request = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(2, request.intent.getIntExtra("mod", 0));
        Activity picker = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
        View list = picker.findViewById(android.R.id.list);
        // The picker fills its list asynchronously, so the test waits for 株洲 to appear before
        // tapping it.
        assertTrue(waitFor(() -> find(list, "株洲") != null));
        tap(list, "株洲");
        assertTrue(picker.isFinishing());
        // The picker's result is passed back by hand. The home tab then switches to site 13 and
        // reloads its data for that city.
        shadowOf(tabs).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("株洲", city());
        assertEquals(13, app().getBasicData("current_cityid"));
        assertTrue(waitFor(() -> texts(tabs.findViewById(R.id.rv_list)).contains("株洲楼市观察")));
    }
}
