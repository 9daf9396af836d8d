/*
 * Loads offer 11501 in TgDetailActivity and walks every section of its ll_container: the text
 * fields, two embedded web pages, the expandable block, the trend link, floor plans, the call
 * dialog, sharing and the sign-up button. Sections are addressed by child index (2 the offer page,
 * 3 the expandable block, 4 the price trend, 6 the floor plans), so reordering them breaks the
 * test. Each click is checked through the intent it starts, read with nextStarted().
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.detatil.newhouse.HouseTrend;
import com.brarilio.loupanwang.app.bean.detatil.youhui.YouHuiDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TgDetailActivityTest extends AppTestSupport {

    @Test
    public void showsOfferAndOpensItsParts() {
        Intent it = new Intent(app(), TgDetailActivity.class);
        it.putExtra("id", "11501");
        TgDetailActivity a = Robolectric.buildActivity(TgDetailActivity.class, it).setup().get();
        ViewGroup c = a.findViewById(R.id.ll_container);
        // Everything below reads views filled from the loaded offer, so the title must appear
        // first.
        assertTrue(waitFor(() -> texts(c).contains("锦绣花园团购特惠\n")));
        String t = texts(c);
        // Each value is matched with a trailing newline, so it must end a text view's text, not
        // merely occur inside one.
        for (String s : new String[]{"参考价格：9000元/㎡", "区域：岳麓区", "仅剩时间：5天0小时0分钟", "地铁沿线 精装修", "锦绣花园样板间开放"}) {
            assertTrue(s, t.contains(s + "\n"));
        }
        // The offer page is built from the offer id, the trend page below from the offer's house
        // id 11001.
        assertEquals("http://m.house-portal.example/index.php/youhui/youhui_detail_app/11501",
                shadowOf((WebView) c.getChildAt(2).findViewById(R.id.wv_detail)).getLastLoadedUrl());
        assertEquals("http://m.house-portal.example/index.php/house/house_price_trend_app/11001",
                shadowOf((WebView) c.getChildAt(4).findViewById(R.id.wv_detail)).getLastLoadedUrl());

        View more = c.getChildAt(3).findViewById(R.id.ll_more);
        assertEquals(View.GONE, more.getVisibility());
        // The block starts collapsed; iv_more expands it.
        c.getChildAt(3).findViewById(R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());

        a.findViewById(R.id.tv_detail).performClick();
        Intent trend = nextStarted();
        assertEquals("http://m.house-portal.example/index.php/news/house_news_app/110011", trend.getStringExtra("url"));
        assertEquals("动态详情", trend.getStringExtra("title"));
        assertEquals("锦绣花园样板间开放", ((HouseTrend) trend.getSerializableExtra("trend")).getTitle());

        RecyclerView plans = c.getChildAt(6).findViewById(R.id.rv_list);
        // Measuring and laying out the RecyclerView by hand makes it create its item views, which
        // getChildAt then reads.
        plans.measure(0, 0);
        plans.layout(0, 0, 1080, 400);
        // The second plan's image opens HouseDrawActivity at position 1, the clicked item's index.
        plans.getChildAt(1).findViewById(R.id.iv_item).performClick();
        Intent plan = nextStarted();
        assertEquals(HouseDrawActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(1, plan.getIntExtra("position", -1));
        c.getChildAt(6).findViewById(R.id.ll_more).performClick();
        assertEquals(HouseDrawListActivity.class.getName(), nextStarted().getComponent().getClassName());

        a.findViewById(R.id.tv_call).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog shows the number with its extension, and confirming dials exactly that text
        // as a tel: URI.
        assertTrue(texts(d.getWindow().getDecorView()).contains("400-800-1000,1 0731-84000001\n"));
        d.findViewById(R.id.detail_phone_dialog_sure_btn).performClick();
        assertEquals("tel:400-800-1000,1 0731-84000001", nextStarted().getDataString());

        a.findViewById(R.id.iv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        // The shared text joins the current city from basic data with the district and the
        // address; 岳麓区 appears twice because the address also starts with it.
        assertEquals("我发现一个很不错的优惠楼盘：锦绣花园团购特惠\n地点：" + app().getBasicData("current_city") + "岳麓区岳麓区梅溪湖路11号\n价格：9000元/㎡",
                Platform.lastShareParams.toMap().get("text"));

        a.findViewById(R.id.tv_tg).performClick();
        Intent sign = nextStarted();
        assertEquals(TgSingUpActivity.class.getName(), sign.getComponent().getClassName());
        // Sign-up is opened with type 1 and the loaded YouHuiDetail, whose house id is 11001.
        assertEquals(1, sign.getIntExtra("type", 0));
        assertEquals("11001", ((YouHuiDetail) sign.getSerializableExtra("detail")).getHouse_id());
    }
}
