/*
 * Tests the map browser, which drills from the districts of the chosen city to plates and then to
 * estates, with back stepping up one level. open caches the city name and id before building the
 * activity, so the screen starts with them, and it keeps the screen's BaiduMap. names lists the
 * markers by the MapUnit in each extra, and tap clicks the marker with a given name. The level
 * shows in the marker names and the zoom: 12 for districts, 14 for plates and 16 for estates.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.MapUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class MapActivityTest extends AppTestSupport {

    private MapActivity a;
    private BaiduMap map;

    /** Opens the screen as the list's map button does, for the city the app has chosen. */
    private void open(String city, int cityId) {
        app().cacheBasicData("current_city", city);
        app().cacheBasicData("current_cityid", cityId);
        a = Robolectric.buildActivity(MapActivity.class, new Intent(app(), MapActivity.class)).setup().get();
        map = ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    /** The names of the units on the map ("me" for the location marker). */
    private String names() {
        List<String> l = new ArrayList<>();
        for (Marker m : map.overlays) {
            Bundle b = m.getExtraInfo();
            // A marker without extra info is the location marker.
            l.add(b == null ? "me" : ((MapUnit) b.getSerializable("mapUnit")).getName());
        }
        return l.toString();
    }

    private void tap(String name) {
        // The click may replace the markers, so the loop walks a copy and returns at the first
        // match.
        for (Marker m : new ArrayList<>(map.overlays)) {
            Bundle b = m.getExtraInfo();
            if (b != null && ((MapUnit) b.getSerializable("mapUnit")).getName().equals(name)) {
                map.performMarkerClick(m);
                return;
            }
        }
        fail(name + " not on " + names());
    }

    /**
     * These are the four district markers of 长沙, in the order they are added.
     */
    private static final String CITY = "[岳麓区, 天心区, 开福区, 雨花区]";

    @Test
    public void drillsDownOpensABuildingAndStepsBack() {
        open("长沙", 11);
        assertTrue(waitFor(() -> names().equals(CITY)));
        // the back arrow has room inside the small left view of this title bar
        View back = a.findViewById(R.id.iv_back);
        assertTrue(back.getWidth() > back.getPaddingLeft() + back.getPaddingRight());
        assertEquals(12f, map.mapStatus.zoom, 0);
        // The city level is centred at latitude 28.228.
        assertEquals(28.228, map.mapStatus.target.latitude, 1e-9);
        tap("岳麓区");
        assertTrue(waitFor(() -> names().equals("[梅溪湖, 麓谷]")));
        assertEquals(14f, map.mapStatus.zoom, 0);
        tap("梅溪湖");
        assertTrue(waitFor(() -> names().equals("[锦绣花园, 书香花园, 春华公馆]")));
        assertEquals(16f, map.mapStatus.zoom, 0);
        tap("书香花园");
        // An estate marker starts the detail screen with the estate's name and id instead of
        // opening another map level.
        Intent it = nextStarted();
        assertEquals(BrariLioDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("书香花园", it.getStringExtra("name"));
        assertEquals("11009", it.getStringExtra("id"));

        // Each back press goes up one level and restores that level's markers at once, with no
        // wait.
        a.onBackPressed();
        assertEquals("[梅溪湖, 麓谷]", names());
        a.onBackPressed();
        assertEquals(CITY, names());
        a.findViewById(R.id.common_titlebar_center).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // At the district level, back finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void districtWithoutPlatesShowsItsHousesAndBackReturnsToTheCity() {
        open("长沙", 11);
        assertTrue(waitFor(() -> names().equals(CITY)));
        // 开福区 has no plates, so tapping it goes straight to estates, and one back press returns to
        // the districts.
        tap("开福区");
        String houses = names();
        assertTrue(houses, houses.startsWith("[滨江花园, "));
        a.onBackPressed();
        assertEquals(CITY, names());
        // after another area's plates and houses were shown
        tap("岳麓区");
        assertTrue(waitFor(() -> names().equals("[梅溪湖, 麓谷]")));
        tap("梅溪湖");
        assertTrue(waitFor(() -> names().startsWith("[锦绣花园")));
        // Two presses lead from the estates back to the city before 开福区 is tapped again.
        a.onBackPressed();
        a.onBackPressed();
        tap("开福区");
        a.findViewById(R.id.iv_location).performClick();
        // The location marker is added after the estate markers, and back from there still leads
        // to the districts without finishing.
        assertTrue(waitFor(() -> names().equals(houses.replace("]", ", me]"))));
        a.onBackPressed();
        assertEquals(CITY, names());
        assertFalse(a.isFinishing());
    }

    @Test
    public void locatesMeWhereTheDeviceIs() {
        // the city chosen last is 株洲, the device is in 长沙
        app().cacheBasicData("current_lat", 27.8274);
        app().cacheBasicData("current_lon", 113.134);
        open("长沙", 11);
        assertTrue(waitFor(() -> names().equals(CITY)));
        a.findViewById(R.id.iv_location).performClick();
        assertTrue(waitFor(() -> names().equals("[岳麓区, 天心区, 开福区, 雨花区, me]")));
        // The location marker comes after the four districts and sits at the device position, not
        // at the cached coordinates.
        Marker me = map.overlays.get(4);
        assertEquals(28.2282, me.getPosition().latitude, 1e-9);
        assertEquals(112.9388, me.getPosition().longitude, 1e-9);
    }

    @Test
    public void unknownCityCannotBeLocated() {
        // With 北京 cached, the screen shows a 定位失败 toast and draws no marker, even with id 11.
        open("北京", 11);
        assertTrue(waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[]", names());
    }
}
