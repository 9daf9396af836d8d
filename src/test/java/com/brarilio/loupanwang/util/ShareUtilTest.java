/*
 * Opens a news article from the home screen in WebActivity and shares it to each of the five
 * targets through the share dialog. Each result is compared by the class of
 * Platform.lastShareParams and by its map against the fields that target expects. open() and
 * share() wrap the dialog steps, and params() builds the expected maps from key and value pairs. A
 * second test opens WebActivity on a page without news or trend and checks the default fields.
 */
package com.brarilio.loupanwang.util;

import static com.brarilio.loupanwang.app.main.activity.WebActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareUtilTest extends AppTestSupport {

    private static final String TEXT = "本月全市新建商品住宅成交面积环比上升，刚需产品仍是成交主力。";
    private static final String TITLE = "长沙楼市观察：本月新房成交量环比上升";
    private static final String IMG = "http://static.house-portal.example/news/1101.jpg";
    private static final String URL = "http://m.housing-app.example/news/1101.html";

    /** Each of the five targets gets its own set of the news fields; the share client's failure is told; cancel shares nothing. */
    @Test
    public void fiveTargetsAndCancel() throws Exception {
        // The page is reached from the home screen by the article's title, so its share fields
        // come from that article.
        Activity web = launch(tap(home().getWindow().getDecorView(), TITLE));

        // This target gets no title, and latitude and longitude are float 0f, so the expected map
        // must hold Float values, not Double.
        assertEquals(params("text", TEXT, "imageUrl", IMG, "latitude", 0f, "longitude", 0f, "siteUrl", URL),
                share(web, R.id.tv_sinaweibo, SinaWeibo.ShareParams.class));
        assertEquals(params("text", TEXT, "imageUrl", IMG, "latitude", 0f, "longitude", 0f, "siteUrl", URL, "titleUrl", URL, "title", TITLE),
                share(web, R.id.tv_qq, QQ.ShareParams.class));
        // The short message target gets title, text and image but no URL.
        assertEquals(params("text", TEXT, "imageUrl", IMG, "title", TITLE), share(web, R.id.tv_shortmessage, ShortMessage.ShareParams.class));
        // Both targets under tv_wechat and tv_wechatmoments expect the same map, shared as a web
        // page.
        Map<String, Object> page = params("shareType", Platform.SHARE_WEBPAGE, "text", TEXT, "imageUrl", IMG, "title", TITLE, "url", URL);
        assertEquals(page, share(web, R.id.tv_wechat, Wechat.ShareParams.class));
        assertEquals(page, share(web, R.id.tv_wechatmoments, WechatMoments.ShareParams.class));
        // The share client's failure arrives as this toast at some point after the shares, hence
        // the wait.
        assertTrue(waitFor(() -> "发起分享失败，请在 设置-应用设置 中打开楼盘网权限".equals(ShadowToast.getTextOfLatestToast())));

        // Cleared first, so a value left by the shares above cannot satisfy the assertNull.
        Platform.lastShareParams = null;
        Dialog dialog = open(web);
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(Platform.lastShareParams);
    }

    /** A page opened without news or trend (a home banner) shares the defaults. */
    @Test
    public void defaultsWhenThePageHasNoSubject() throws Exception {
        // No news or trend extras are passed, so the share falls back to "楼盘网" as text and empty
        // image and site URLs.
        Activity web = launch(new Intent(app(), WebActivity.class).putExtra("url", "http://m.house-portal.example/cs/group_app")
                .putExtra("title", "详情"));
        assertEquals(params("text", "楼盘网", "imageUrl", "", "latitude", 0f, "longitude", 0f, "siteUrl", ""),
                share(web, R.id.tv_sinaweibo, SinaWeibo.ShareParams.class));
    }

    private static Dialog open(Activity web) {
        web.findViewById(R.id.iv_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Opens the dialog and taps the target, then asserts that the dialog closed and that the
     * params object has exactly the given class, a subclass not matching. It returns the params as
     * a map.
     */
    private static Map<String, Object> share(Activity web, int target, Class<?> type) {
        Dialog dialog = open(web);
        dialog.findViewById(target).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(type, Platform.lastShareParams.getClass());
        return Platform.lastShareParams.toMap();
    }

    /**
     * Pairs are read two at a time, e.g. ("title", TITLE) gives {title=TITLE}; an odd count throws
     * at kv[i + 1], and HashMap equality ignores the order of the pairs.
     */
    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
