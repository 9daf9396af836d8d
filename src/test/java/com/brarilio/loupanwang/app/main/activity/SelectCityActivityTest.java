/*
 * Exercises the city picker's data sources and its location handling. picker() launches it as the
 * home tab does and waits for the alphabetical section, so each test starts with the list built.
 * Sites come from the app's in-memory "sites" cache when present, otherwise from the database, and
 * in the first test from the server, which are then saved. Location comes from the "location.city"
 * and "location.lat" system properties; tests that change them restore them in finally blocks so
 * later tests see 长沙 again.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.Site;
import com.brarilio.loupanwang.util.DBFactory;
import com.brarilio.loupanwang.util.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The city picker: locate, load and group the sites, choose one. */
public class SelectCityActivityTest extends AppTestSupport {

    /** The picker as the home tab starts it, once it shows its list. */
    private static SelectCityActivity picker() {
        Intent it = new Intent(app(), SelectCityActivity.class);
        it.putExtra("isLocated", false);
        it.putExtra("locatCity", "");
        it.putExtra("mod", 2);
        SelectCityActivity a = Robolectric.buildActivity(SelectCityActivity.class, it).setup().get();
        View list = a.findViewById(android.R.id.list);
        // The alphabetical header follows the nearby and hot sections, so its presence means the
        // list has been filled.
        assertTrue(waitFor(() -> texts(list).contains("按字母顺序")));
        return a;
    }

    private static Site site(String json) throws Exception {
        return JSONUtil.parseObject(new JSONObject(json), Site.class);
    }

    @Test
    public void locatesGroupsTheServersSitesAndReturnsTheCurrentCity() throws Exception {
        SelectCityActivity a = picker();
        // The located "长沙市" is shown in the title without its trailing 市.
        assertEquals("当前城市 -- 长沙", ((TextView) a.findViewById(R.id.common_titlebar_center)).getText().toString());
        // The server's three sites have been saved to the database while loading.
        assertEquals(3, DBFactory.getDBInstance().findAll(Site.class).size());
        RecyclerView list = a.findViewById(android.R.id.list);
        // The item count is three fixed rows plus two per site, so three sites give 3 + 6 = 9;
        // each extra site in the stub data adds two.
        assertEquals(3 + 2 * 3, list.getAdapter().getItemCount());
        String rows = texts(list);
        // Nearby lists all three sites, hot lists two, and the alphabetical part starts with the
        // letter index and then the C group holding 长沙.
        assertTrue(rows, rows.startsWith("周边城市\n长沙\n湘潭\n株洲\n热门城市\n长沙\n湘潭\n按字母顺序\nC\nX\nZ\nC\n长沙\n"));

        a.findViewById(R.id.select_current_city).performClick();
        assertTrue(a.isFinishing());
        // The result code is 1 rather than RESULT_OK, and the returned Site is the one matching
        // the located city, id 11.
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals(11, ((Site) shadowOf(a).getResultIntent().getSerializableExtra("site")).getId());
        // Choosing the current city also writes its name and latitude into the app's basic data.
        assertEquals("长沙", app().getBasicData("current_city"));
        assertEquals(28.2282, (Double) app().getBasicData("current_lat"), 1e-4);
    }

    @Test
    public void sitesComeFromMemoryThenTheDatabase() throws Exception {
        // A cached list wins over the database and the server: only 湘潭 appears, under a single
        // letter X.
        app().cacheData("sites", new ArrayList<>(Collections.singletonList(site("{\"id\":12,\"name\":\"湘潭\",\"pinyin\":\"xiangtan\"}"))));
        assertTrue(texts(picker().findViewById(android.R.id.list)).contains("按字母顺序\nX\nX\n湘潭"));

        // With the cache cleared, the one saved site becomes the source; its "ishot" flag makes 株洲
        // also show as a hot city.
        app().cacheData("sites", null);
        DBFactory.getDBInstance().saveBindingIdAll(Collections.singletonList(site("{\"id\":13,\"name\":\"株洲\",\"pinyin\":\"zhuzhou\",\"ishot\":1}")));
        SelectCityActivity a = picker();
        tap(a.findViewById(android.R.id.list), "株洲");
        assertEquals(13, ((Site) shadowOf(a).getResultIntent().getSerializableExtra("site")).getId());
        // Loading from the database refills the "sites" memory cache, so it now holds that one
        // site.
        assertEquals(1, app().getData("sites").size());
    }

    @Test
    public void unlistedOrFailedLocationCannotBeChosen() throws Exception {
        // A located city with no site makes the current-city tap show a toast and leaves the
        // picker open.
        System.setProperty("location.city", "北京市");
        try {
            SelectCityActivity a = picker();
            a.findViewById(R.id.select_current_city).performClick();
            assertTrue(waitFor(() -> "该站点载未开通，请选择其他城市!".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(a.isFinishing());
        } finally {
            System.setProperty("location.city", "长沙市");
        }

        // clearProperty returns the old latitude so the finally block can put it back; without a
        // latitude the location fails.
        String lat = System.clearProperty("location.lat");
        try {
            SelectCityActivity a = picker();
            TextView current = a.findViewById(R.id.select_current_city);
            assertEquals("定位失败", current.getText().toString());
            // A failed location leaves the current-city view without a click listener, so no
            // result can be set from it.
            assertFalse(current.hasOnClickListeners());
            assertNull(shadowOf(a).getResultIntent());
        } finally {
            System.setProperty("location.lat", lat);
        }
    }

    @Test
    public void aClosedPickerNoLongerHearsTheLocation() throws Exception {
        String lat = System.clearProperty("location.lat");
        try {
            ActivityController<SelectCityActivity> c = Robolectric.buildActivity(SelectCityActivity.class, new Intent(app(), SelectCityActivity.class)).setup();
            TextView title = c.get().findViewById(R.id.common_titlebar_center);
            assertTrue(waitFor(() -> "当前城市 -- 定位失败".equals(title.getText().toString())));
            // The picker is destroyed before the location service is asked again with the latitude
            // restored; idle(100) lets any posted callback run, and the unchanged title shows a
            // destroyed picker no longer receives locations.
            c.pause().stop().destroy();
            System.setProperty("location.lat", lat);
            app().locationService.request();
            idle(100);
            assertEquals("当前城市 -- 定位失败", title.getText().toString());
        } finally {
            System.setProperty("location.lat", lat);
        }
    }
}
