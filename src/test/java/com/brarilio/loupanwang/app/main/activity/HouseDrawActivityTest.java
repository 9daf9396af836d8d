/*
 * Opens the floor-plan pager from the plan strip of a new-house detail and checks the price
 * estimate each plan shows. Setup reuses the detail test's Changsha site preparation. fromStrip
 * opens a detail, taps a strip tile and launches the pager that tap starts. estimate joins the
 * title bar and five text fields, one per line, so that each page needs only a single comparison.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class HouseDrawActivityTest extends AppTestSupport {

    @Before
    public void onTheChangshaSite() throws Exception {
        new BrariLioDetailActivityTest().onTheChangshaSite();
    }

    /** Opens the plan pager from a tile of the detail's plan strip. */
    private static HouseDrawActivity fromStrip(String id, String name, int tile) throws Exception {
        BrariLioDetailActivity d = BrariLioDetailActivityTest.openDetail(id, name);
        // Section 5 of the detail is the plan strip, and the index of the tapped tile becomes the
        // pager's starting page.
        RecyclerView plans = BrariLioDetailActivityTest.section(d, 5).findViewById(R.id.rv_list);
        plans.getChildAt(tile).findViewById(R.id.iv_item).performClick();
        return (HouseDrawActivity) launch(nextStarted());
    }

    private static String estimate(HouseDrawActivity a) {
        return texts(a.findViewById(R.id.title_layout)) + text(a, R.id.tv_msg) + text(a, R.id.tv_price)
                + text(a, R.id.tv_all_price) + text(a, R.id.tv_sf) + text(a, R.id.tv_yg);
    }

    private static String text(HouseDrawActivity a, int id) {
        // Each field gets a trailing newline so the joined string lines up with the texts of the
        // title bar.
        return ((TextView) a.findViewById(id)).getText() + "\n";
    }

    @Test
    public void pagerShowsEachPlanWithItsEstimate() throws Exception {
        HouseDrawActivity a = fromStrip("11001", "锦绣花园", 1);
        ViewPager vp = a.findViewById(R.id.id_viewPager);
        assertEquals(1, vp.getCurrentItem());
        assertEquals("锦绣花园", ((TextView) a.findViewById(R.id.tv_housename)).getText().toString());
        // a range area takes its lower end: 110 m² × 9000 元/m² = 99 万; 70% over 240 months at 4.9% a year
        assertEquals("B户型\n3室2厅2卫 110-120m²\n价格：9000元/m²\n约99.00万元/套\n首付：29.70万（3成）\n月供：4535.30元（20年）\n", estimate(a));
        vp.setCurrentItem(2);
        // 143 × 9000 = 1287000, or 128.70万; 30% down is 38.61万, and the monthly payment is on the
        // remaining 90.09万 over 240 months.
        assertEquals("C户型\n4室2厅2卫 143m²\n价格：9000元/m²\n约128.70万元/套\n首付：38.61万（3成）\n月供：5895.89元（20年）\n", estimate(a));
        a.findViewById(R.id.iv_calculator).performClick();
        assertEquals(CalculatorActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pendingPriceGivesAZeroEstimate() throws Exception {
        HouseDrawActivity a = fromStrip("11006", "御景花园", 0);
        // A pending price counts as zero, so the total, down payment and monthly payment all come
        // out as 0.00.
        assertEquals("A户型\n2室2厅1卫 89m²\n价格待定\n约0.00万元/套\n首付：0.00万（3成）\n月供：0.00元（20年）\n", estimate(a));
    }
}
