/*
 * Covers WebActivity2, the plain page screen without share: how the home page and the house detail
 * open it with a URL and title, and how its WebViewClient handles tel: links, in-page links and
 * errors. It reuses WebActivityTest's home(), request() and hostNotFound(), and calls the client's
 * callbacks directly through Robolectric's shadow, since no page really loads. title() and
 * loaded() read the title bar and the last URL the WebView was asked to load.
 */
package com.brarilio.loupanwang.app.main.activity;

import static com.brarilio.loupanwang.app.main.activity.WebActivityTest.home;
import static com.brarilio.loupanwang.app.main.activity.WebActivityTest.hostNotFound;
import static com.brarilio.loupanwang.app.main.activity.WebActivityTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebActivity2Test extends AppTestSupport {

    /** The home page's group-buy entry and headline marquee open plain pages with their titles and no share. */
    @Test
    public void groupBuyAndHeadlineOpenFromHome() throws Exception {
        Activity main = home();
        main.findViewById(R.id.ll_7).performClick();
        Activity page = launch(nextStarted());
        assertEquals("团购报名", title(page));
        assertEquals("http://m.house-portal.example/cs/group_app", loaded(page));
        // This screen's layout has no share icon at all, so the lookup returns null.
        assertNull(page.findViewById(R.id.iv_share));

        // The marquee fills its items over time, so the looper runs for a second before the
        // headline is searched.
        idle(1000);
        View headline = find(main.findViewById(R.id.marqueeView), "长沙楼市观察：本月新房成交量环比上升");
        headline.performClick();
        page = launch(nextStarted());
        assertEquals("头条", title(page));
        assertEquals("http://m.housing-app.example/news/1101.html", loaded(page));
    }

    /** The house detail's sand table (no title) and trend list open plain pages. */
    @Test
    public void sandTableAndTrendsOpenFromHouseDetail() throws Exception {
        Activity detail = launch(tap(home().getWindow().getDecorView(), "云顶花园"));
        assertTrue(waitFor(() -> find(detail.getWindow().getDecorView(), "云顶花园样板间开放") != null));
        Activity page = launch(tap(detail.getWindow().getDecorView(), "楼盘沙盘"));
        // The sand table is opened without a title, so the bar shows an empty string.
        assertEquals("", title(page));
        // The address holds the house's numeric id, so it is matched by pattern.
        assertTrue(loaded(page), loaded(page).matches("http://m\\.house-portal\\.example/cs/brarilio/\\d+/sand/app"));

        // tv_num opens the house's trend list in the same screen type.
        detail.findViewById(R.id.tv_num).performClick();
        page = launch(nextStarted());
        assertEquals("楼盘动态", title(page));
        assertTrue(loaded(page), loaded(page).matches("http://m\\.house-portal\\.example/cs/brarilio/\\d+/dongtai/\\?app=1"));
    }

    /** tel: links dial, other links load in place, a failed image leaves the page, and a load error offers a retry that reloads. */
    @Test
    public void telLinksAndLoadErrors() throws Exception {
        Activity page = launch(new Intent(app(), WebActivity2.class).putExtra("url", "http://m.house-portal.example/cs/group_app")
                .putExtra("title", "团购报名"));
        WebView webView = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A true return means the client handled the link itself: tel: starts a dial intent, and
        // other links are loaded into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:4008001000")));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://m.house-portal.example/index.php/youhui/youhui_detail_app/1")));
        assertEquals("http://m.house-portal.example/index.php/youhui/youhui_detail_app/1", loaded(page));

        // An error for a sub-resource such as an image leaves the page shown; only a main-frame
        // error swaps it for the retry text.
        client.onReceivedError(webView, request("http://static.house-portal.example/missing.png", false), hostNotFound());
        assertEquals(View.VISIBLE, webView.getVisibility());
        client.onReceivedError(webView, request(loaded(page)), hostNotFound());
        assertEquals(View.GONE, webView.getVisibility());
        // The failure toast is shown asynchronously, hence the wait.
        assertTrue(waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));
        page.findViewById(R.id.tv_retry).performClick();
        // Retry calls reload exactly once and hides the retry text.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.GONE, page.findViewById(R.id.tv_retry).getVisibility());
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.common_titlebar_center)).getText().toString();
    }

    private static String loaded(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
