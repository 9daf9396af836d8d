/*
 * Robolectric tests for the house list screen. Each test builds the intent that a home shortcut or
 * a keyword search sends, then drives the screen's filter popup, rows and paging. open sets the
 * activity up, and settle waits until tv_empty no longer shows the loading text. Every filter pick
 * is followed by settle before rows are read, because results arrive asynchronously. pick taps a
 * tab and an entry in the popup's first column, or, with tab -1, an entry in its second column;
 * column first lays that popup list out so its rows exist. count, rows and footer all read
 * rv_list.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.BrariLioApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrariLioListActivityTest extends AppTestSupport {
    /**
     * Filter tab ids, indexed by pick's tab argument; index 0 is the 区域 tab in every list type
     * tested.
     */
    private static final int[] TABS = {R.id.tv_search_1, R.id.tv_search_2, R.id.tv_search_3, R.id.tv_search_4};

    /** The Intent of MainFirstFragment2's ll_1 (isnear false), ll_4 (isnear true), ll_2 (type 2) and ll_3 (type 3). */
    private static Intent homeIntent(int type, boolean near) throws Exception {
        // The detail test's site setup runs first, so currentSite is normally set before the
        // extras are filled.
        new BrariLioDetailActivityTest().onTheChangshaSite();
        Intent it = new Intent(app(), BrariLioListActivity.class);
        // If no site is current, the id falls back to 11, the value the other tests expect, such
        // as the search screen's site_id.
        it.putExtra("site_id", BrariLioApplication.currentSite != null ? BrariLioApplication.currentSite.getId() : 11);
        // Browse lists use mode 2; keywordSearchListsMatchesWithoutTabs sends mode 1 plus a key
        // and gets no tabs.
        it.putExtra("mode", 2);
        it.putExtra("type", type);
        // Only type 1, the 新房 list, carries a location. The address and coordinates are cached in
        // the app first and then read back into the extras, so the intent and the app's basic data
        // hold the same values.
        if (type == 1) {
            app().cacheBasicData("current_address", "岳麓区");
            app().cacheBasicData("current_lat", 28.2282);
            app().cacheBasicData("current_lon", 112.9388);
            it.putExtra("isnear", near);
            it.putExtra("address", (String) app().getBasicData("current_address"));
            it.putExtra("lat", (Double) app().getBasicData("current_lat"));
            it.putExtra("lon", (Double) app().getBasicData("current_lon"));
        }
        return it;
    }

    private static BrariLioListActivity open(Intent it) {
        // setup() drives the activity through create, start and resume before settle waits for the
        // first result.
        BrariLioListActivity a = Robolectric.buildActivity(BrariLioListActivity.class, it).setup().get();
        settle(a);
        return a;
    }

    /** Waits until the list or a message replaces the loading text. */
    private static void settle(BrariLioListActivity a) {
        TextView empty = a.findViewById(R.id.tv_empty);
        // The wait ends when tv_empty is hidden or shows other text, such as 暂无数据 or the
        // no-network message; the assertion fails if the loading text never goes away.
        assertTrue(waitFor(() -> !(empty.getVisibility() == View.VISIBLE && "正在加载..".equals(empty.getText().toString()))));
        idle(50);
    }

    private static RecyclerView list(BrariLioListActivity a) {
        return a.findViewById(R.id.rv_list);
    }

    private static int count(BrariLioListActivity a) {
        // The adapter's last item is not a house row (footer() looks there for pb_load), so it is
        // left out: 11 items read as 10 houses.
        return list(a).getAdapter().getItemCount() - 1;
    }

    /** The texts of the rows on screen. */
    private static List<String> rows(BrariLioListActivity a) {
        List<String> l = new ArrayList<>();
        RecyclerView rv = list(a);
        // Only attached children holding tv_name count as rows, which drops the footer; each row
        // becomes its texts joined line by line.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_name) != null) l.add(texts(rv.getChildAt(i)));
        }
        return l;
    }

    /** A column of the filter popup, laid out. */
    private static RecyclerView column(int id) {
        // This takes the latest popup the app showed, so a tab must have been tapped just before.
        RecyclerView rv = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
        assertTrue(waitFor(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null));
        // An exact 600×2000 measure and layout makes the RecyclerView create its child views for
        // pick to search; without it getChildCount() would stay 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 600, 2000);
        return rv;
    }

    /** Opens a filter tab (or, with tab -1, stays in the open popup's second column) and taps the entry with this label. */
    private static void pick(BrariLioListActivity a, int tab, String label) {
        if (tab >= 0) a.findViewById(TABS[tab]).performClick();
        RecyclerView rv = column(tab >= 0 ? R.id.rv_pop_qy1 : R.id.rv_pop_qy2);
        // Only laid-out children are searched, so a label below the 2000-pixel layout is reported
        // as not offered.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_txt);
            if (label.equals(tv.getText().toString())) {
                tv.performClick();
                return;
            }
        }
        fail(label + " not offered in " + texts(rv));
    }

    /** A finger drag up the list: the list scrolls and comes to rest, as a user's swipe does. */
    private static void swipeUp(BrariLioListActivity a) {
        RecyclerView rv = list(a);
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 pixels above the list's bottom edge and climbs 100 pixels every 100
        // ms, 1000 pixels in all.
        float x = rv.getWidth() / 2f, y = rv.getHeight() - 10;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
        }
        // The finger lifts at the point of the last move, a second later, so the release adds no
        // distance of its own.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 1000, 0));
        idle(50);
    }

    private static String footer(BrariLioListActivity a) {
        RecyclerView rv = list(a);
        // The last attached child is the footer only when it holds pb_load; otherwise the empty
        // string tells pageToEnd that no footer is showing.
        View last = rv.getChildAt(rv.getChildCount() - 1);
        return last.findViewById(R.id.pb_load) != null ? texts(last) : "";
    }

    /**
     * The first page holds 10 houses. Tapping the second row must start the detail screen with
     * that house's id and name, and the two title bar controls start the map and search screens.
     */
    @Test
    public void latestOpeningLoadsFiltersListsAndOpensRows() throws Exception {
        BrariLioListActivity a = open(homeIntent(1, false));
        assertTrue(texts(a.findViewById(R.id.title_layout_list)).contains("新房\n地图"));
        assertEquals("区域\n类型\n价格\n特色\n", texts(a.findViewById(R.id.ll_tab)));
        assertEquals(10, count(a));
        assertEquals("锦绣花园\n在售\n岳麓区梅溪湖路11号\n岳麓区\n现房\n9000元/㎡\n", rows(a).get(0));
        assertEquals("翠湖花园\n待售\n天心区南湖路22号\n天心区\n期房\n12700元/㎡\n", rows(a).get(1));

        list(a).getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(BrariLioDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11002", next.getStringExtra("id"));
        assertEquals("翠湖花园", next.getStringExtra("name"));

        a.findViewById(R.id.textView).performClick();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        a.findViewById(R.id.imageView).performClick();
        next = nextStarted();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("site_id", 0));
    }

    /**
     * Choosing a district opens its plate column, so the plate is tapped with tab -1; 全部 on the
     * area tab brings back the unfiltered 10.
     */
    @Test
    public void newHouseTabsSendDistrictPlateTypePriceAndFeature() throws Exception {
        BrariLioListActivity a = open(homeIntent(1, false));
        a.findViewById(R.id.tv_search_1).performClick();
        assertEquals("全部\n附近\n岳麓区\n天心区\n开福区\n雨花区\n", texts(column(R.id.rv_pop_qy1)));
        pick(a, 0, "岳麓区");
        pick(a, -1, "梅溪湖");
        settle(a);
        assertEquals("梅溪湖", ((TextView) a.findViewById(R.id.tv_search_1)).getText().toString());
        assertEquals(3, count(a));
        for (String r : rows(a)) assertTrue(r, r.contains("岳麓区梅溪湖路"));

        pick(a, 0, "全部");
        settle(a);
        assertEquals(10, count(a));
        pick(a, 2, "10000-15000元/㎡");
        settle(a);
        for (String r : rows(a)) {
            // The DOTALL pattern keeps only the digits on the last line, so "…\n9000元/㎡\n" becomes
            // 9000; the range is 10000 inclusive to 15000 exclusive.
            int price = Integer.parseInt(r.replaceAll("(?s).*\n(\\d+)元/㎡\n$", "$1"));
            assertTrue(r, price >= 10000 && price < 15000);
        }
        // 不限 clears the price filter without its own settle; the settle after the type pick covers
        // both reloads.
        pick(a, 2, "不限");
        pick(a, 1, "住宅");
        settle(a);
        assertEquals(6, count(a));
        pick(a, 3, "学区房");
        settle(a);
        assertEquals("暂无数据", ((TextView) a.findViewById(R.id.tv_empty)).getText().toString());
    }

    /**
     * With isnear true the title starts with 附近 and the cached address, and every row carries a
     * distance such as "1.25km" or "100米内". Picking a district leaves nearby mode: the title is
     * back to 新房, and no row shows a distance or an iv_youhui drawable.
     */
    @Test
    public void nearbyShowsDistancesUntilAnAreaIsPicked() throws Exception {
        BrariLioListActivity a = open(homeIntent(1, true));
        assertTrue(texts(a.findViewById(R.id.title_layout_list)).startsWith("附近\n岳麓区\n"));
        assertTrue(count(a) > 0);
        for (String r : rows(a)) assertTrue(r, r.matches("(?s).*\n(\\d+\\.\\d\\dkm|100米内)\n.*"));

        pick(a, 0, "天心区");
        pick(a, -1, "全部");
        settle(a);
        assertTrue(texts(a.findViewById(R.id.title_layout_list)).startsWith("新房\n地图"));
        RecyclerView rv = list(a);
        // The loop stops one short of the last child, which is the footer.
        for (int i = 0; i < rv.getChildCount() - 1; i++) {
            String r = texts(rv.getChildAt(i));
            assertNull(r, ((android.widget.ImageView) rv.getChildAt(i).findViewById(R.id.iv_youhui)).getDrawable());
            assertTrue(r, r.contains("天心区") && !r.contains("km") && !r.contains("米内"));
        }
    }

    /** Swipes on until the footer reads "没有更多数据"; gives the row count after each page that came back. */
    private static List<Integer> pageToEnd(BrariLioListActivity a) {
        // Stops at the end footer or after 30 swipes; a swipe that neither added rows nor showed a
        // footer is not recorded.
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < 30 && !footer(a).contains("没有更多数据"); i++) {
            int before = count(a);
            swipeUp(a);
            // A count is recorded only after the wait, so a repeated value, like the second 24 in
            // [20, 24, 24], marks a load whose wait ended on 没有更多数据 rather than on new rows.
            if (count(a) > before || !footer(a).isEmpty()) {
                assertTrue(waitFor(() -> count(a) > before || footer(a).contains("没有更多数据")));
                counts.add(count(a));
            }
        }
        return counts;
    }

    @Test
    public void scrollingPagesUntilNoMoreDataAndRefreshStartsOver() throws Exception {
        BrariLioListActivity a = open(homeIntent(1, false));
        // The first page of 10 grows to 20, then 24, and one more load adds nothing and shows the
        // end footer.
        assertEquals(Arrays.asList(20, 24, 24), pageToEnd(a));
        assertEquals("没有更多数据\n", footer(a));
        // onRefresh must reset paging: the list falls back to the first page's 10 rows, and paging
        // again yields the same counts.
        a.onRefresh();
        assertTrue(waitFor(() -> count(a) == 10));
        assertEquals(Arrays.asList(20, 24, 24), pageToEnd(a));
    }

    /**
     * The resale list, type 2, has room, price and area tabs, and its prices end in 万.
     */
    @Test
    public void resaleListFiltersByPlateRoomPriceAndArea() throws Exception {
        BrariLioListActivity a = open(homeIntent(2, false));
        assertTrue(texts(a.findViewById(R.id.title_layout_list)).contains("二手房"));
        assertEquals("区域\n房型\n价格\n面积\n", texts(a.findViewById(R.id.ll_tab)));
        assertTrue(rows(a).get(0).endsWith("万\n"));
        pick(a, 0, "天心区");
        pick(a, -1, "南湖");
        settle(a);
        for (String r : rows(a)) assertTrue(r, r.contains("天心区南湖路"));
        pick(a, 0, "全部");
        pick(a, 1, "二室");
        settle(a);
        assertTrue(count(a) > 0);
        for (String r : rows(a)) assertTrue(r, r.contains("\n2室"));
        pick(a, 1, "不限");
        pick(a, 2, "60-100万");
        pick(a, 3, "50-90㎡");
        settle(a);
        assertTrue(count(a) > 0);
        for (String r : rows(a)) {
            int price = Integer.parseInt(r.replaceAll("(?s).*\n(\\d+)万\n$", "$1"));
            // The greedy DOTALL prefix makes this take the last number that follows a space and
            // precedes "㎡\n"; price is the number before 万 on the last line.
            int area = Integer.parseInt(r.replaceAll("(?s).* (\\d+)㎡\n.*", "$1"));
            assertTrue(r, price >= 60 && price < 100 && area >= 50 && area < 90);
        }
        list(a).getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(ESFDetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("id"));
    }

    @Test
    public void rentalListShowsMonthlyRentFiltersByRoomAndOpensRentDetail() throws Exception {
        BrariLioListActivity a = open(homeIntent(3, false));
        assertTrue(texts(a.findViewById(R.id.title_layout_list)).contains("租房"));
        assertEquals("区域\n类型\n租金\n面积\n", texts(a.findViewById(R.id.ll_tab)));
        pick(a, 1, "一室");
        settle(a);
        assertTrue(count(a) > 0);
        for (String r : rows(a)) assertTrue(r, r.contains("1室1厅") && r.endsWith("/月\n"));
        list(a).getChildAt(0).performClick();
        Intent next = nextStarted();
        assertEquals(ZFDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11601", next.getStringExtra("id"));
    }

    @Test
    public void keywordSearchListsMatchesWithoutTabs() throws Exception {
        Intent it = new Intent(app(), BrariLioListActivity.class);
        it.putExtra("site_id", 11);
        it.putExtra("mode", 1);
        it.putExtra("key", "御景");
        it.putExtra("type", 1);
        BrariLioListActivity a = open(it);
        assertEquals(View.GONE, a.findViewById(R.id.ll_tab).getVisibility());
        assertEquals("御景", ((EditText) a.findViewById(R.id.title_layout_search).findViewById(R.id.common_titlebar_center)).getText().toString());
        assertEquals(2, count(a));
        // a pending price is shown without the unit
        assertEquals("御景花园\n待售\n天心区暮云路66号\n天心区\n期房\n价格待定\n", rows(a).get(0));
        assertTrue(rows(a).get(1), rows(a).get(1).startsWith("御景公馆") && rows(a).get(1).endsWith("元/㎡\n"));
    }

    @Test
    public void noNetworkOffersRetryThatReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        BrariLioListActivity a = open(homeIntent(1, false));
        TextView empty = a.findViewById(R.id.tv_empty);
        assertEquals("暂无网络，点我重试", empty.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(info);
        empty.performClick();
        settle(a);
        assertEquals(10, count(a));

        // an area with sub-districts picked offline: its loading dialog closes
        shadowOf(cm).setActiveNetworkInfo(null);
        pick(a, 0, "岳麓区");
        shadowOf(cm).setActiveNetworkInfo(info);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabOpenedBeforeItsOptionsCameShowsThemLater() throws Exception {
        Intent home = homeIntent(1, false);
        BrariLioListActivity[] opened = new BrariLioListActivity[1];
        serverDown("http", () -> {
            opened[0] = open(home);
            opened[0].findViewById(R.id.tv_search_1).performClick();
        });
        BrariLioListActivity a = opened[0];
        a.findViewById(R.id.tv_empty).performClick();
        settle(a);
        a.findViewById(R.id.tv_search_1).performClick();
        a.findViewById(R.id.tv_search_1).performClick();
        assertEquals("全部\n附近\n岳麓区\n天心区\n开福区\n雨花区\n", texts(column(R.id.rv_pop_qy1)));
    }
}
