/*
 * Saves calculations from the loan calculator and checks how the history screen lists and expands
 * them. Each test first closes the shared database helper and opens a fresh calculator, waiting
 * for its figures. openHistory then taps the title-bar entry, starts the history screen and
 * returns the view holder of one row once that row is laid out. Expanding a row shows the
 * equal-instalment summary, and tapping the equal-principal tab in the same row swaps in that
 * method's figures, so the taps must come in that order.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.customviews.wheel.widget.WheelView;
import com.brarilio.loupanwang.tool.Tool;
import com.brarilio.loupanwang.util.DBFactory;

import org.junit.Before;
import org.junit.Test;

import static com.brarilio.loupanwang.app.main.activity.CalculatorActivityTest.turn;
import static org.junit.Assert.*;

public class CalculatorHistoryActivityTest extends AppTestSupport {

    private CalculatorActivity calc;

    @Before
    public void openCalculator() throws Exception {
        DBFactory.close(); // each test's app has its own database
        calc = (CalculatorActivity) launch(new Intent(app(), CalculatorActivity.class));
        // Setup waits until tv_rate_all has text before any wheel is turned or any save is made.
        assertTrue(waitFor(() -> CalculatorActivityTest.text(calc, R.id.tv_rate_all).length() > 0));
    }

    @Test
    public void savedCalculationIsListedAndOpened() throws Exception {
        // 30万 provident fund over 20 years and 40万 commercial over 10 (figures in CalculatorActivityTest)
        calc.findViewById(R.id.tv_gjj).performClick();
        turn((WheelView) calc.findViewById(R.id.wv_gjj_money), 30);
        turn((WheelView) calc.findViewById(R.id.wv_gjj_year), 19);
        calc.findViewById(R.id.tv_sub).performClick();

        // Expects one saved row, read at position 0.
        CalculatorHistoryActivity.ItemHodler row = openHistory(1, 0);
        // monthly payments as saved, per loan: 1701.59 + 4223.10 = 5924.69; first months 2062.50 + 4966.67 = 7029.17
        assertEquals(Tool.getTodayDate() + "|商贷10年|40.0万|公积金20年|30.0万|等额本息5924.69\n等额本金7029.17",
                row.tv_time.getText() + "|" + row.tv_sy_year.getText() + "|" + row.tv_sy_dk.getText() + "|"
                        + row.tv_gjj_year.getText() + "|" + row.tv_gjj_dk.getText() + "|" + row.tv_title_syyg.getText());

        row.ll_item.performClick();
        assertEquals(View.VISIBLE, row.ll_info.getVisibility());
        // The first-pay, loan and interest totals match those the detail screen shows for the same
        // loan.
        assertEquals("30万|70万|21.52万", row.tv_first_pay.getText() + "|" + row.tv_dk_all.getText() + "|" + row.tv_rate.getText());
        // The combined payment holds for the first 10 years, while both loans run; after that only
        // the provident-fund payment of 1701.59 is left.
        assertEquals("前10年月供 5924.69元|后10年月供 1701.59元", row.tv_before_year.getText() + " " + row.tv_before_money.getText()
                + "|" + row.tv_after_year.getText() + " " + row.tv_after_money.getText());

        row.tv_debj.performClick();
        assertEquals(View.VISIBLE, row.ll_debj_info.getVisibility());
        // decreases: 3.39 + 13.61 = 17.00 for both loans, 3.39 for the provident fund alone;
        // month 121 of the provident fund: 2062.50 − 120 × 3.39 = 1655.70
        assertEquals("19.67万|前10年首月月供 7029.17元|后10年首月月供 1655.70元|17.00元|3.39元", row.tv_rate.getText() + "|"
                + row.tv_syyg_month.getText() + " " + row.tv_syyg_money.getText() + "|" + row.tv_syyg2_month.getText() + " "
                + row.tv_syyg2_money.getText() + "|" + row.tv_mydj_money.getText() + "|" + row.tv_mydj2_money.getText());
    }

    @Test
    public void eleventhCalculationOfASingleLoanOpens() throws Exception {
        // Ten saves of the opening figures fill the history before the single-loan save.
        for (int i = 0; i < 10; i++) {
            calc.findViewById(R.id.tv_sub).performClick();
        }
        // commercial only, 5 years (13129.84元 a month, first month 14437.50元, see CalculatorActivityTest)
        calc.findViewById(R.id.tv_sy).performClick();
        // On the commercial tab, 4 steps of the year wheel select the 5 years named below.
        turn((WheelView) calc.findViewById(R.id.wv_sy_year), 4);
        calc.findViewById(R.id.tv_sub).performClick();

        // The list keeps saving order, so there are eleven rows and the newest is the last one, at
        // position 10, which has to be scrolled to.
        CalculatorHistoryActivity.ItemHodler row = openHistory(11, 10);
        assertEquals("商贷5年", row.tv_sy_year.getText().toString());
        row.ll_item.performClick();
        assertEquals(View.VISIBLE, row.ll_info.getVisibility());
        assertEquals(View.VISIBLE, row.ll_yg.getVisibility());
        // A single loan has one term, so only its monthly payment is shown and the after-term
        // block stays hidden.
        assertEquals(View.GONE, row.ll_after_yg.getVisibility());
        assertEquals("13129.84元", row.tv_yg_money.getText().toString());
        row.tv_debj.performClick();
        assertEquals("首月月供 14437.50元", row.tv_syyg_month.getText() + " " + row.tv_syyg_money.getText());
    }

    /** Taps the calculator's "历史" and returns the holder of one row of the list. */
    private CalculatorHistoryActivity.ItemHodler openHistory(int rows, int position) throws Exception {
        // The title bar's 历史 entry records an intent, which nextStarted hands to launch.
        calc.findViewById(R.id.tv_common_titlebar).performClick();
        CalculatorHistoryActivity history = (CalculatorHistoryActivity) launch(nextStarted());
        RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_list);
        // Waiting for the adapter first keeps getItemCount from being called on null.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        assertEquals(rows, list.getAdapter().getItemCount());
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout, and the holder exists only after the row has
        // been laid out, hence the wait.
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return (CalculatorHistoryActivity.ItemHodler) list.findViewHolderForAdapterPosition(position);
    }
}
