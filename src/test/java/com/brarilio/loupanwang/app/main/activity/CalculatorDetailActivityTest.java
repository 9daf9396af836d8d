/*
 * Drives the loan calculator to a combined loan and opens the repayment detail twice, once for
 * equal instalments and once for equal principal. It checks the summary figures and chosen months
 * of the schedule against hand-worked numbers. Both detail screens are started from the same
 * calculator, so the method switch must come before the second detail tap. row and assertRow read
 * a schedule entry by its month number and compare principal, interest, payment and remaining
 * balance as the displayed strings.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Activity;
import android.content.Intent;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.CalculatorDetail;
import com.brarilio.loupanwang.app.customviews.wheel.widget.WheelView;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.brarilio.loupanwang.app.main.activity.CalculatorActivityTest.text;
import static com.brarilio.loupanwang.app.main.activity.CalculatorActivityTest.turn;
import static org.junit.Assert.*;

/** Month by month, for the combined loan of 30万 provident fund over 20 years and 40万 commercial over 10. */
public class CalculatorDetailActivityTest extends AppTestSupport {

    @Test
    public void combinedLoanMonthByMonthForBothMethods() throws Exception {
        CalculatorActivity calc = (CalculatorActivity) launch(new Intent(app(), CalculatorActivity.class));
        // The wheels are turned only after tv_rate_all has text, so the test first waits for the
        // calculator's figures to appear.
        assertTrue(waitFor(() -> text(calc, R.id.tv_rate_all).length() > 0));
        calc.findViewById(R.id.tv_gjj).performClick();
        // Steps of 30 and 19 select the 30万 and 20 years of the class comment; the commercial part
        // is left as the calculator opens.
        turn((WheelView) calc.findViewById(R.id.wv_gjj_money), 30);
        turn((WheelView) calc.findViewById(R.id.wv_gjj_year), 19);
        calc.findViewById(R.id.tv_sub).performClick();

        // 等额本息 (monthly 1701.59 + 4223.10 = 5924.68元, see CalculatorActivityTest)
        calc.findViewById(R.id.tv_detail).performClick();
        Activity detail = launch(nextStarted());
        assertEquals("还款详情", text(detail, R.id.common_titlebar_center));
        // Total interest 21.52万: 1701.587 × 240 + 4223.10 × 120 = 915152.9, and less the 700000
        // borrowed that leaves 215152.9.
        assertEquals("30万|70万|21.52万", text(detail, R.id.tv_first_pay) + "|" + text(detail, R.id.tv_dk_all)
                + "|" + text(detail, R.id.tv_rate_all));
        StickyListHeadersListView list = (StickyListHeadersListView) detail.findViewById(R.id.list);
        // There is one row per month of the longer loan: 20 years × 12 = 240.
        assertEquals(240, list.getAdapter().getCount());
        // month 1: interest 300000 × 0.00270833 (812.50) + 400000 × 0.00408333 (1633.33) = 2445.83;
        // principal 5924.683 − 2445.833 = 3478.85; left 700000 − 3478.85 = 696521.15
        assertRow(list, 1, "3478.85", "2445.83", "5924.68", "696521.15");
        // month 121, provident fund alone: interest = 300000 × 0.00270833 × ((1+r)^240 − (1+r)^120) / ((1+r)^240 − 1)
        //   = 812.50 × (1.913859 − 1.383423) / 0.913859 = 471.60; principal 1701.59 − 471.60 = 1229.98 (1701.587 − 471.604)
        CalculatorDetail m121 = row(list, 121);
        assertEquals("1229.98|471.60|1701.59", m121.getYgbj() + "|" + m121.getYglx() + "|" + m121.getYg());
        // everything repaid after month 240 (to within the carried rounding of 240 rows)
        assertEquals(0, Double.parseDouble(row(list, 240).getSybj()), 1);

        // 等额本金
        calc.findViewById(R.id.tv_debj).performClick();
        calc.findViewById(R.id.tv_detail).performClick();
        detail = launch(nextStarted());
        // Equal-principal interest is 812.50 × 241 / 2 = 97906.25 plus 1633.33 × 121 / 2 =
        // 98816.67, together 196722.92, shown as 19.67万.
        assertEquals("19.67万", text(detail, R.id.tv_rate_all));
        list = (StickyListHeadersListView) detail.findViewById(R.id.list);
        // month 1: principal 1250 + 3333.33 = 4583.33; interest 812.50 + 1633.33 = 2445.83; 7029.17; left 695416.67
        assertRow(list, 1, "4583.33", "2445.83", "7029.17", "695416.67");
        // month 121: principal 1250; interest (300000 − 120 × 1250) × 0.00270833 = 406.25; left 300000 − 121 × 1250
        assertRow(list, 121, "1250.00", "406.25", "1656.25", "148750.00");
        // month 240: interest 1250 × 0.00270833 = 3.39, nothing left
        assertRow(list, 240, "1250.00", "3.39", "1253.39", "0.00");
    }

    private static CalculatorDetail row(StickyListHeadersListView list, int month) {
        // The adapter counts from 0 while months start at 1, and the getQs check confirms that
        // rows sit in month order.
        CalculatorDetail d = (CalculatorDetail) list.getAdapter().getItem(month - 1);
        assertEquals(month, d.getQs());
        return d;
    }

    /**
     * Expects four strings in the order principal, interest, payment and remaining balance, each
     * with two decimals.
     */
    private static void assertRow(StickyListHeadersListView list, int month, String... principalInterestPaymentLeft) {
        CalculatorDetail d = row(list, month);
        assertArrayEquals(principalInterestPaymentLeft, new String[]{d.getYgbj(), d.getYglx(), d.getYg(), d.getSybj()});
    }
}
