/*
 * Drives the main tabs through startup to the second tab and checks its title, its first page load
 * and the loading dialog shown while that load runs. It then works the web view's client: links
 * load in the same view, a finished page closes the loading dialog, tel links start a dial screen,
 * and back steps through the web history. Sharing is checked last and takes the URL of the page
 * loaded last. The steps stay in one test because each one relies on the web view state the step
 * before it left.
 */
package com.brarilio.loupanwang.app.main.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge tab: its web pages and sharing the page shown. */
public class MainSecondFragmentTest extends AppTestSupport {

    @Before
    public void before() throws Exception {
        // Runs before each test, so the flag is already false when the test builds the main tabs
        // itself.
        app().cacheBasicData("is_first", false);
    }

    @Test
    public void showsTheKnowledgePagesAndSharesTheOneShown() throws Exception {
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent(app(), MainTabActivity.class)).setup().get();
        // ll_load going to GONE marks the end of the home page's startup load; switching tabs
        // before that would race it.
        assertTrue(waitFor(() -> tabs.findViewById(R.id.ll_load).getVisibility() == View.GONE));
        // This offer has to be up before the tab switch, so that the getLatestDialog call below
        // returns the page's loading dialog and not the offer.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null)); // the version check's offer
        ((TabHost) tabs.findViewById(R.id.tab_host)).setCurrentTab(1);
        // Runs the queued main-looper tasks, so the fragment's view exists and its first load has
        // been issued before the view is read.
        idle(0);
        View page = tabs.getSupportFragmentManager().findFragmentByTag("知识").getView();
        assertEquals("知识", ((TextView) page.findViewById(R.id.common_titlebar_center)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://m.estate-app.example/zhishi/?app=1", shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebViewClient client = shadowOf(web).getWebViewClient();
        String article = "http://m.estate-app.example/zhishi/12.html";
        // A true result means the client loads the URL in this same WebView, which is why the last
        // loaded URL becomes the article.
        assertTrue(client.shouldOverrideUrlLoading(web, article));
        assertEquals(article, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, article);
        // Only the page-finished callback dismisses the loading dialog; the override call above
        // left it showing.
        assertFalse(loading.isShowing());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0731-84000001"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
        // Two history entries give the web view a page to go back to, so the back button turns
        // into exactly one goBack call.
        shadowOf(web).pushEntryToHistory("http://m.estate-app.example/zhishi/?app=1");
        shadowOf(web).pushEntryToHistory(article);
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        page.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // lastShareParams holds whatever the share dialog passed last; its url is the article, not
        // the tab's start page, so sharing follows the page shown.
        Map<String, Object> shared = Platform.lastShareParams.toMap();
        assertEquals("楼盘知识", shared.get("title"));
        assertEquals(article, shared.get("url"));
        assertEquals("我在楼盘网App上找到一条楼盘知识", shared.get("text"));
    }
}
