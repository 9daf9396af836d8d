/*
 * From a new-house detail, taps the plan strip's more link to open the list of all plans and
 * checks its three rows. It then taps the third row and checks that the pager opens at that plan.
 * Last, the call button must start a dial intent for the site's number.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class HouseDrawListActivityTest extends AppTestSupport {

    @Before
    public void onTheChangshaSite() throws Exception {
        new BrariLioDetailActivityTest().onTheChangshaSite();
    }

    @Test
    public void allPlansListAndOpenThePagerAtTheTappedPlan() throws Exception {
        BrariLioDetailActivity d = BrariLioDetailActivityTest.openDetail("11001", "锦绣花园");
        BrariLioDetailActivityTest.section(d, 5).findViewById(R.id.ll_more).performClick();
        HouseDrawListActivity a = (HouseDrawListActivity) launch(nextStarted());
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // Rows arrive after loading, so the test waits for all three.
        assertTrue(waitFor(() -> rv.getChildCount() == 3));
        assertTrue(texts(a.findViewById(R.id.title_layout)).contains("全部户型"));
        assertEquals("A户型\n2室2厅1卫 89m²\nB户型\n3室2厅2卫 110-120m²\nC户型\n4室2厅2卫 143m²\n", texts(rv));

        rv.getChildAt(2).performClick();
        Intent it = nextStarted();
        // The tapped row's adapter position is passed to the pager as position.
        assertEquals(2, it.getIntExtra("position", -1));
        HouseDrawActivity pager = (HouseDrawActivity) launch(it);
        assertTrue(texts(pager.findViewById(R.id.title_layout)).contains("C户型"));

        a.findViewById(R.id.tv_call).performClick();
        Intent dial = nextStarted();
        // ACTION_DIAL only fills in the dialer, so the user still places the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1000,1 0731-84000001", dial.getData().toString());
    }
}
