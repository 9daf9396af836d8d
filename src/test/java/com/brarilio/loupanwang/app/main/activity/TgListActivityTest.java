/*
 * Lists a site's group-buy offers in TgListActivity and opens one, and checks the message shown
 * for a site without offers. The adapter is attached only once data has arrived, which the first
 * test waits for before counting rows.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class TgListActivityTest extends AppTestSupport {

    private static TgListActivity open(int siteId) {
        Intent it = new Intent(app(), TgListActivity.class);
        it.putExtra("site_id", siteId);
        return Robolectric.buildActivity(TgListActivity.class, it).setup().get();
    }

    @Test
    public void listsOffersOfTheSiteAndOpensOne() {
        TgListActivity a = open(11);
        RecyclerView rv = a.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rv.getAdapter() != null));
        // The stub data holds ten offers for site 11.
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.measure(0, 0);
        // Manual measure and layout make the RecyclerView create its rows; the 4000px height
        // leaves room for the rows that are read.
        rv.layout(0, 0, 1080, 4000);
        String first = texts(rv.getChildAt(0));
        for (String s : new String[]{"锦绣花园团购特惠", "团购享9.5折", "参考均价：9000元/m²", "区域：岳麓区", "仅剩时间：5天0小时0分钟"}) {
            assertTrue(s, first.contains(s + "\n"));
        }
        rv.getChildAt(1).findViewById(R.id.ll_item).performClick();
        Intent it = nextStarted();
        assertEquals(TgDetailActivity.class.getName(), it.getComponent().getClassName());
        // The second row opens the detail with that offer's id as a string extra.
        assertEquals("11503", it.getStringExtra("id"));
    }

    @Test
    public void siteWithoutOffersSaysSo() {
        TgListActivity a = open(0);
        // texts() ends each text with a newline, so the message is trimmed before comparing.
        assertTrue(waitFor(() -> "该站点暂未开通,请持续关注".equals(texts(a.findViewById(R.id.tv_msg)).trim())));
    }
}
