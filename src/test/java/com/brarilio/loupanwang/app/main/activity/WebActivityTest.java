/*
 * Tests WebActivity, the article page with share, and supplies helpers other tests import. home()
 * launches MainTabActivity with basic data set and waits for the home headline; openNews() taps
 * that headline to open an article. request() and hostNotFound() build minimal WebResourceRequest
 * and WebResourceError objects, so tests can call the WebViewClient's callbacks directly with
 * either a main-frame or a sub-resource request and a host-lookup failure.
 */
package com.brarilio.loupanwang.app.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import cn.sharesdk.framework.Platform;

public class WebActivityTest extends AppTestSupport {

    /** A news item on the home page opens its article (ShareUtilTest shares it). */
    @Test
    public void newsOpensFromHome() throws Exception {
        Activity web = openNews();
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("http://m.housing-app.example/news/1101.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("详情", ((TextView) web.findViewById(R.id.common_titlebar_center)).getText().toString());
        // An article opened from the home page has the 详情 title and no like icon.
        assertEquals(View.GONE, web.findViewById(R.id.iv_like).getVisibility());
    }

    /** tel: links go to the dialler; other links load in the same view. */
    @Test
    public void telLinksDialAndOtherLinksLoadInPlace() throws Exception {
        Activity web = openNews();
        WebView webView = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:0731-88886666")));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the tel: URI unchanged.
        assertEquals(Uri.parse("tel:0731-88886666"), dial.getData());

        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://m.housing-app.example/news/1102.html")));
        assertEquals("http://m.housing-app.example/news/1102.html", shadowOf(webView).getLastLoadedUrl());
    }

    /** A page's failed image leaves it shown; a load error shows the retry text in place of the page; retry reloads and the page comes back. */
    @Test
    public void loadErrorShowsRetryThatReloads() throws Exception {
        Activity web = openNews();
        WebView webView = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View retry = web.findViewById(R.id.tv_retry);

        // A sub-resource error (not for the main frame) changes nothing: the page stays and retry
        // stays hidden.
        client.onReceivedError(webView, request("http://static.house-portal.example/missing.png", false), hostNotFound());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        // A main-frame error for the current page hides the WebView, shows retry, and posts the
        // 加载失败 toast asynchronously.
        client.onReceivedError(webView, request(shadowOf(webView).getLastLoadedUrl()), hostNotFound());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast())));

        // Retry hides itself and reloads once; the WebView only reappears in onPageStarted, which
        // the test calls itself because no real load happens.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /** A house trend opens from the house detail; share hands on the trend and the page's address. */
    @Test
    public void trendOpensFromHouseDetailAndSharesTheTrend() throws Exception {
        Activity detail = launch(tap(home().getWindow().getDecorView(), "滨江花园"));
        assertTrue(waitFor(() -> find(detail.getWindow().getDecorView(), "滨江花园样板间开放") != null));
        // Tapping the trend item returns the intent it starts, which carries the 动态详情 title.
        Intent it = tap(detail.getWindow().getDecorView(), "滨江花园样板间开放");
        assertEquals("动态详情", it.getStringExtra("title"));
        Activity web = launch(it);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://m.house-portal.example/index.php/news/house_news_app/"));

        web.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // The share parameters take the trend's text and title and the page's loaded address.
        Map<String, Object> p = Platform.lastShareParams.toMap();
        assertEquals("滨江花园样板间已开放，欢迎到售楼部参观。", p.get("text"));
        assertEquals("滨江花园样板间开放", p.get("title"));
        assertEquals(url, p.get("url"));
        // The image address is passed as an empty string, not left out.
        assertEquals("", p.get("imageUrl"));
    }

    public static Activity home() throws Exception {
        // is_first and current_city are cached before launch; the wait then ends when the home
        // page shows the headline that openNews and WebActivity2Test tap.
        app().cacheBasicData("is_first", false);
        app().cacheBasicData("current_city", "长沙");
        Activity main = launch(new Intent(app(), MainTabActivity.class));
        assertTrue(waitFor(() -> find(main.getWindow().getDecorView(), "长沙楼市观察：本月新房成交量环比上升") != null));
        return main;
    }

    private static Activity openNews() throws Exception {
        return launch(tap(home().getWindow().getDecorView(), "长沙楼市观察：本月新房成交量环比上升"));
    }

    public static WebResourceRequest request(String url) {
        // Defaults to a main-frame request, the kind whose failure replaces the page.
        return request(url, true);
    }

    public static WebResourceRequest request(String url, boolean mainFrame) {
        // Fixed answers for the rest of the request: not a redirect, with a gesture, GET, and no
        // headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    public static WebResourceError hostNotFound() {
        // Reports ERROR_HOST_LOOKUP with the matching description, the failure an unknown host
        // gives.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }
}
