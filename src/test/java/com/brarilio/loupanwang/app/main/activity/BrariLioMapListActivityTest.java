/*
 * Tests for the nearby-places list. Each test opens it with the map test's intent, waits for its
 * adapter, lays it out tall enough for every category block to be attached, and reads one block's
 * texts by position. At the first location all seven categories have places; at the second, one
 * has none, so the later blocks shift up.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class BrariLioMapListActivityTest extends AppTestSupport {

    private static RecyclerView open(String lat, String lng) {
        BrariLioMapListActivity a = Robolectric.buildActivity(BrariLioMapListActivity.class,
                BrariLioMapActivityTest.intent(BrariLioMapListActivity.class, lat, lng)).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_list);
        assertTrue(waitFor(() -> rv.getAdapter() != null));
        layout(rv);
        return rv;
    }

    private static void layout(View v) {
        // measure(0, 0) passes unspecified specs; the fixed 1080×6000 layout is what binds every
        // block. It is repeated after each expand or collapse so the changed block is bound again.
        v.measure(0, 0);
        v.layout(0, 0, 1080, 6000);
    }

    private static String block(RecyclerView rv, int i) {
        return texts(rv.getChildAt(i));
    }

    @Test
    public void listsSevenCategoriesAndExpandsOne() {
        RecyclerView rv = open("28.2282", "112.9388");
        assertEquals(7, rv.getAdapter().getItemCount());
        String[] keys = {"超市", "餐饮", "地铁", "公交", "教育", "银行", "医疗"};
        for (int i = 0; i < 7; i++) assertTrue(block(rv, i).startsWith(keys[i] + "\n查看全部\n"));
        assertTrue(block(rv, 2).contains("建设路地铁站\n416米\n开福区建设路\n"));
        assertTrue(block(rv, 0).contains("人民路生活超市\n220米\n"));
        assertFalse(block(rv, 0).contains("芙蓉区人民路"));
        // 公交 has four places: three rows until it is expanded, and three again after collapsing
        assertEquals(3, block(rv, 3).split("公交站\n").length - 1);
        TextView open = rv.getChildAt(3).findViewById(R.id.tv_open);
        open.performClick();
        layout(rv);
        assertEquals("收起全部", ((TextView) rv.getChildAt(3).findViewById(R.id.tv_open)).getText().toString());
        assertEquals(4, block(rv, 3).split("公交站\n").length - 1);
        rv.getChildAt(3).findViewById(R.id.tv_open).performClick();
        layout(rv);
        assertEquals(3, block(rv, 3).split("公交站\n").length - 1);
    }

    @Test
    public void leavesOutCategoriesWithoutPlacesAndSwitchesToMap() {
        RecyclerView rv = open("27.829", "112.944");
        // Six blocks, and 公交 moves from position 3 to 2, so one of the first three categories has
        // no places here.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertTrue(block(rv, 2).startsWith("公交\n"));
        BrariLioMapListActivity a = (BrariLioMapListActivity) rv.getContext();
        a.findViewById(R.id.tv_common_titlebar).performClick();
        assertEquals(BrariLioMapActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
