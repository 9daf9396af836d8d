/*
 * Tests the news screen's WebView: the share state it shows as pages finish, its back handling and
 * how its client routes links. The shadow WebView loads nothing, so openList and
 * openListThenArticle play the system's part. They push history entries and call the client's page
 * callbacks in the order a real load would. The fields hold the screen, its WebView and its
 * client; openList sets them, and every later step uses them.
 */
package com.brarilio.loupanwang.app.main.activity;

import static com.brarilio.loupanwang.app.main.activity.WebActivityTest.home;
import static com.brarilio.loupanwang.app.main.activity.WebActivityTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

public class InformationActivityTest extends AppTestSupport {

    /**
     * LIST is the address the news entry loads, and ARTICLE is an article opened from it.
     */
    private static final String LIST = "http://m.housing-app.example/news/list_app-11.html";
    private static final String ARTICLE = "http://m.housing-app.example/news/1102.html";

    private Activity info;
    private WebView webView;
    private WebViewClient client;

    /** The home page's news entry opens the site's list; an article offers share; back steps to the list, then leaves. */
    @Test
    public void browseAnArticleAndBackThroughThePages() throws Exception {
        openListThenArticle();
        assertEquals("资讯", ((TextView) info.findViewById(R.id.common_titlebar_center)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_share).getVisibility());

        info.findViewById(R.id.iv_back).performClick();
        // With the article on top of the list in history, back goes back once inside the WebView
        // instead of finishing.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(info.isFinishing());
        // Reporting the list as finished again hides share, as it was on the list before.
        client.onPageFinished(webView, LIST);
        assertEquals(View.GONE, info.findViewById(R.id.iv_share).getVisibility());

        // With no earlier page left to go back to, this second back finishes the screen.
        info.findViewById(R.id.iv_back).performClick();
        assertTrue(info.isFinishing());
    }

    /** Share of an article hands on its address in the text and as the link. */
    @Test
    public void shareAnArticle() throws Exception {
        openListThenArticle();
        info.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_qq).performClick();
        assertTrue(Platform.lastShareParams instanceof QQ.ShareParams);
        Map<String, Object> p = Platform.lastShareParams.toMap();
        assertEquals("安居宝", p.get("title"));
        // The share text ends with the article address, which is also used as the title link and
        // the site link.
        assertEquals("我在安居宝发现了一条有用的楼市资讯" + ARTICLE, p.get("text"));
        assertEquals(ARTICLE, p.get("titleUrl"));
        assertEquals(ARTICLE, p.get("siteUrl"));
    }

    /** Links that are not http(s) go to the system as browsable views; one that no app takes leaves the page as it is. */
    @Test
    public void otherSchemesGoToTheSystem() throws Exception {
        openList();
        // true means the client handled the link itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:news@housing-app.example")));
        Intent view = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse("mailto:news@housing-app.example"), view.getData());

        shadowOf(app()).checkActivities(true); // as on a device: no app takes this scheme
        // Now the view intent has no handler, yet the client still reports the link as handled and
        // the screen stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/chat")));
        assertFalse(info.isFinishing());
    }

    private void openList() throws Exception {
        home().findViewById(R.id.ll_6).performClick();
        info = launch(nextStarted());
        webView = info.findViewById(R.id.info_webview);
        client = shadowOf(webView).getWebViewClient();
        // The home page's news entry loads the list address.
        assertEquals(LIST, shadowOf(webView).getLastLoadedUrl());
        // Pushing the entry makes the list the first history item, so back presses can be counted
        // against it.
        shadowOf(webView).pushEntryToHistory(LIST);
        client.onPageStarted(webView, LIST, null);
        client.onPageFinished(webView, LIST);
        assertEquals(View.GONE, info.findViewById(R.id.iv_share).getVisibility());
    }

    /** As the system does for a tapped article link: ask the client, load it in place, report start and finish. */
    private void openListThenArticle() throws Exception {
        openList();
        // An http article link is not taken over, so false lets the WebView load it in place.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(ARTICLE)));
        shadowOf(webView).pushEntryToHistory(ARTICLE);
        client.onPageStarted(webView, ARTICLE, null);
        client.onPageFinished(webView, ARTICLE);
    }
}
