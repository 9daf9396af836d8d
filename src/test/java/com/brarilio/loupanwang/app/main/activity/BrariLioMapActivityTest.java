/*
 * Tests for the map screen around one house. intent() packs a BrariLioDetail with coordinates and
 * a name as the "data" extra, and the map list tests reuse it. The tests read the BaiduMap's
 * overlays, mapStatus and infoWindow fields directly, and route requests are seen only as log
 * lines under the BaiduMapRoutePlan tag. Two locations are used: one with subway stations nearby
 * and one where the subway search finds nothing.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.BrariLioDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BrariLioMapActivityTest extends AppTestSupport {

    /** The screen as a detail's map block starts it. */
    static Intent intent(Class<?> screen, String lat, String lng) {
        // The bean's coordinate setters take text, so the callers pass the coordinates as strings.
        BrariLioDetail d = new BrariLioDetail();
        d.setMap_lat(lat);
        d.setMap_lng(lng);
        d.setHouse_name("御景小区");
        return new Intent(app(), screen).putExtra("data", d);
    }

    private static List<String> titles(BaiduMap map) {
        List<String> l = new ArrayList<>();
        // Marker titles in overlay order; the house's own marker comes first.
        for (Marker m : map.overlays) l.add(m.getTitle());
        return l;
    }

    private static List<ShadowLog.LogItem> routes() {
        return ShadowLog.getLogsForTag("BaiduMapRoutePlan");
    }

    /**
     * Opening shows the house marker plus bus stops at zoom 15. Tapping ll_dt swaps the stops for
     * subway stations, leaving 4 markers. At the second location the subway search toasts 未找到结果
     * and clears the old category markers, so only the house remains.
     */
    @Test
    public void showsNearbyPlacesByCategory() {
        BrariLioMapActivity a = Robolectric.buildActivity(BrariLioMapActivity.class,
                intent(BrariLioMapActivity.class, "28.2282", "112.9388")).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        assertTrue(waitFor(() -> map.overlays.size() > 1));
        assertEquals("[御景小区, 人民路口公交站, 解放西路公交站, 芙蓉广场公交站, 五一大道公交站]", titles(map).toString());
        assertEquals(15f, map.mapStatus.zoom, 0);
        a.findViewById(R.id.ll_dt).performClick();
        assertTrue(waitFor(() -> titles(map).contains("建设路地铁站")));
        assertEquals(4, map.overlays.size());

        BrariLioMapActivity xt = Robolectric.buildActivity(BrariLioMapActivity.class,
                intent(BrariLioMapActivity.class, "27.829", "112.944")).setup().get();
        BaiduMap xtMap = ((MapView) xt.findViewById(R.id.mapView)).getMap();
        assertTrue(waitFor(() -> xtMap.overlays.size() > 1));
        xt.findViewById(R.id.ll_dt).performClick();
        assertTrue(waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[御景小区]", titles(xtMap).toString());
    }

    @Test
    public void bubbleNavigationAndList() {
        ActivityController<BrariLioMapActivity> c = Robolectric.buildActivity(BrariLioMapActivity.class,
                intent(BrariLioMapActivity.class, "28.2282", "112.9388")).setup();
        BrariLioMapActivity a = c.get();
        BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        assertTrue(waitFor(() -> map.overlays.size() > 1));
        // overlays index 2 is 解放西路公交站 in the title order above; its bubble is drawn from a
        // TextView with the title and set with y offset -70.
        assertTrue(map.performMarkerClick(map.overlays.get(2)));
        assertEquals("解放西路公交站", ((TextView) map.infoWindow.bitmap.source).getText().toString());
        assertEquals(-70, map.infoWindow.yOffset);
        // A map tap with no point closes the bubble.
        map.performMapClick(null);
        assertNull(map.infoWindow);

        a.findViewById(R.id.tv_navi).performClick();
        // tv_zj asks for a driving route. The location fix it waits for is also cached as the
        // app's current city and latitude, which is checked next.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_zj).performClick();
        assertTrue(waitFor(() -> routes().size() == 1));
        assertEquals("driving route 我的位置 -> 目的地: no map app here", routes().get(0).msg);
        assertEquals("长沙", app().getBasicData("current_city"));
        assertEquals(28.2282, (Double) app().getBasicData("current_lat"), 1e-9);

        ((TextView) a.findViewById(R.id.tv_common_titlebar)).performClick();
        Intent list = nextStarted();
        assertEquals(BrariLioMapListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("御景小区", ((BrariLioDetail) list.getSerializableExtra("data")).getHouse_name());
        assertTrue(a.isFinishing());

        // once the screen is gone, another screen's fix no longer starts a route
        c.pause().stop().destroy();
        // locationService belongs to the app, not the screen; a fix after destroy must leave the
        // route count at the 1 from the earlier tap.
        app().locationService.request();
        idle(100);
        assertEquals(1, routes().size());
    }

    @Test
    public void locationErrorIsToldAndNothingOpens() {
        BrariLioMapActivity a = Robolectric.buildActivity(BrariLioMapActivity.class,
                intent(BrariLioMapActivity.class, "28.2282", "112.9388")).setup().get();
        // Clearing location.lat makes the next fix fail; the old value is put back in finally so
        // later tests can locate again.
        String lat = System.clearProperty("location.lat");
        try {
            a.findViewById(R.id.tv_navi).performClick();
            // tv_bx is another route choice; the failure is toasted, and no route is logged.
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_bx).performClick();
            assertTrue(waitFor(() -> "服务端网络定位失败".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            System.setProperty("location.lat", lat);
        }
        assertTrue(routes().isEmpty());
    }
}
