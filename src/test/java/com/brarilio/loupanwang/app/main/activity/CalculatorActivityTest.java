/*
 * Tests for the loan calculator screen, each starting from a fresh launch once the rate line has
 * filled in. The tests set the price and the provident-fund share and terms, turning the wheels
 * with turn. They press tv_sub for equal-installment results and then tv_debj for equal-principal
 * ones. The shown texts and pie slices are compared with the worked figures in the comments, and
 * one test also reads the CalculatorInfo row saved in the app database.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.CalculatorInfo;
import com.brarilio.loupanwang.app.customviews.wheel.widget.WheelView;
import com.brarilio.loupanwang.app.customviews.wheel.widget.adapters.ArrayWheelAdapter;
import com.brarilio.loupanwang.util.DBFactory;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loan calculator. Rates come from the stand-in server's 901: g5 2.75%, g10 3.25%, s5 4.75%, s10 4.9%.
 * Money is in 万 (1万 = 10000元); r is the monthly rate (annual / 12), n the number of months.
 */
public class CalculatorActivityTest extends AppTestSupport {

    /**
     * The screen under test, launched before each test; withoutNetworkTheBuiltInRatesAreUsed
     * replaces it with its own launch.
     */
    private CalculatorActivity a;

    @Before
    public void openCalculator() throws Exception {
        DBFactory.close(); // each test's app has its own database
        // MainThirdFragment's tv_calculator (and every other caller) starts it with no extras.
        a = (CalculatorActivity) launch(new Intent(app(), CalculatorActivity.class));
        // Results depend on the rates, so nothing is pressed until tv_rate_all has text.
        assertTrue(waitFor(() -> text(a, R.id.tv_rate_all).length() > 0));
    }

    @Test
    public void commercialLoanAtServerRate() throws Exception {
        assertEquals("基准利率（4.90%）", text(a, R.id.tv_rate));
        assertEquals("贷款基准利率：公积金3.25%，商业4.90%", text(a, R.id.tv_rate_all));

        // Defaults: price 100万, 30% down -> 30万 down, 70万 commercial over 10 years at 4.9%.
        a.findViewById(R.id.tv_sub).performClick();
        // The chart block appears only after a calculation succeeds; with an empty price it stays
        // GONE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_chart).getVisibility());
        // r = 0.049/12 = 0.00408333, n = 120, (1+r)^120 = 1.630688;
        // M = 70 × 0.00408333 × 1.630688 / 0.630688 = 0.739042万 = 7390.42元
        assertEquals("7390.42元/月", text(a, R.id.tv_char_month_money));
        // interest = 0.739042 × 120 − 70 = 18.685万 -> 18.69
        assertEquals("18.69万", text(a, R.id.tv_chart_rate));
        assertEquals("30万", text(a, R.id.tv_chart_first_pay));
        assertEquals("70万", text(a, R.id.tv_chart_dk_all));
        // pie of 30 + 70 + 18.69 = 118.69: 30/118.69 = 25.28%, 70/118.69 = 58.98%, 18.69/118.69 = 15.75%
        assertSlices(25.28f, 58.98f, 15.75f);

        // 等额本金: P/n = 70/120 = 0.583333万 = 5833.33元; month 1 interest 700000 × 0.00408333 = 2858.33元;
        // first month 5833.33 + 2858.33 = 8691.67元; decrease 5833.33 × 0.00408333 = 23.82元;
        // interest 70 × 0.00408333 × 121 / 2 = 17.2929万 -> 17.29
        a.findViewById(R.id.tv_debj).performClick();
        assertEquals("8691.67元/月", text(a, R.id.tv_char_first_month_pay));
        assertEquals("23.82元", text(a, R.id.tv_char_month_reduce));
        assertEquals("17.29万", text(a, R.id.tv_chart_rate));
        assertEquals(View.GONE, a.findViewById(R.id.ll_month_money_index).getVisibility());
        // 17.29 / 117.29 = 14.74%
        assertSlices(25.58f, 59.68f, 14.74f);

        // Two calculations leave one row: switching to 等额本金 does not add a row, and the row
        // carries both methods' figures.
        List<CalculatorInfo> rows = DBFactory.getDBInstance().findAll(CalculatorInfo.class);
        assertEquals(1, rows.size());
        CalculatorInfo row = rows.get(0);
        // 70万 commercial, 0 provident fund, 10 years each, 30万 down, 70万 loan.
        assertEquals("70|0|10|10|30|70", row.getSy_dk() + "|" + row.getGjj_dk() + "|" + row.getSy_year() + "|"
                + row.getGjj_year() + "|" + row.getFirst_pay() + "|" + row.getDk_all());
        // The 0.00 values are the unused provident-fund parts; 23.82 is the commercial monthly
        // decrease.
        assertEquals("7390.42|0.00|8691.67|0.00|23.82|0.00|18.69|17.29", row.getDebx_syyg() + "|" + row.getDebx_gjjyg()
                + "|" + row.getDebj_syyg() + "|" + row.getDebj_gjjyg() + "|" + row.getSymydj() + "|" + row.getGjjmydj()
                + "|" + row.getDebx_rate_money() + "|" + row.getDebj_rate_money());
    }

    @Test
    public void combinedLoanSplitsWhenTheShorterTermEnds() {
        // After these turns the provident part reads 30万 over 20 years, and the commercial part
        // keeps the remaining 40万 of the 70万 loan.
        a.findViewById(R.id.tv_gjj).performClick();
        turn((WheelView) a.findViewById(R.id.wv_gjj_money), 30);
        turn((WheelView) a.findViewById(R.id.wv_gjj_year), 19);
        assertEquals("30万 年限20年", text(a, R.id.tv_gjj));
        assertEquals("40万 年限10年", text(a, R.id.tv_sy));

        a.findViewById(R.id.tv_sub).performClick();
        // gjj: r = 0.0325/12 = 0.00270833, n = 240, (1+r)^240 = 1.913859;
        //      M = 30 × 0.00270833 × 1.913859 / 0.913859 = 0.170159万 = 1701.59元
        // sy:  40/70 of the 7390.42 above = 4223.10元 (0.422310万)
        // first 10 years 1701.59 + 4223.10 = 5924.68元 (unrounded 1701.587 + 4223.096 = 5924.683)
        assertEquals("前10年月供：", text(a, R.id.tv_char_month_money_year_bfore));
        assertEquals("5924.68元/月", text(a, R.id.tv_char_month_money_before));
        assertEquals("后10年月供：", text(a, R.id.tv_char_month_money_year_after));
        assertEquals("1701.59元/月", text(a, R.id.tv_char_month_money_after));
        // interest: gjj 0.170159 × 240 − 30 = 10.8381, sy 0.422310 × 120 − 40 = 10.6771; sum 21.515 -> 21.52万
        assertEquals("21.52万", text(a, R.id.tv_chart_rate));

        a.findViewById(R.id.tv_debj).performClick();
        // gjj: P/n = 30/240 = 1250元, month 1 = 1250 + 300000 × 0.00270833 (812.50) = 2062.50元
        // sy:  P/n = 40/120 = 3333.33元, month 1 = 3333.33 + 400000 × 0.00408333 (1633.33) = 4966.67元
        // first month 2062.50 + 4966.67 = 7029.17元; decrease 1250 × 0.00270833 (3.3854)
        //   + 3333.33 × 0.00408333 (13.6111) = 16.9965 -> 17.00元
        assertEquals("7029.17元/月", text(a, R.id.tv_char_first_month_pay));
        assertEquals("17.00元", text(a, R.id.tv_char_month_reduce));
        // month 121 (gjj alone): 1250 + (300000 − 120 × 1250) × 0.00270833 = 1250 + 406.25 = 1656.25元
        assertEquals("第121月月供：", text(a, R.id.tv_char_month_index));
        assertEquals("1656.25元/月", text(a, R.id.tv_char_month_money_index));
        assertEquals("3.39元", text(a, R.id.tv_char_month_reduce2));
        // interest: gjj 30 × 0.00270833 × 241/2 = 9.7906, sy 40 × 0.00408333 × 121/2 = 9.8817; 19.6723 -> 19.67万
        assertEquals("19.67万", text(a, R.id.tv_chart_rate));
    }

    @Test
    public void withoutNetworkTheBuiltInRatesAreUsed() throws Exception {
        // With no active network the built-in rates are used; they equal the ones above, so the
        // figures match.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = (CalculatorActivity) launch(new Intent(app(), CalculatorActivity.class));
        assertEquals("贷款基准利率：公积金3.25%，商业4.90%", text(a, R.id.tv_rate_all));
        a.findViewById(R.id.tv_sub).performClick();
        assertEquals("7390.42元/月", text(a, R.id.tv_char_month_money));
    }

    @Test
    public void commaDecimalLocaleStillComputes() {
        Locale locale = Locale.getDefault();
        // The calculation runs while the German locale, which writes decimal commas, is the
        // default; the texts it produced must still read 7390.42 and 18.69.
        Locale.setDefault(Locale.GERMANY);
        try {
            a.findViewById(R.id.tv_sub).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("7390.42元/月", text(a, R.id.tv_char_month_money));
        assertEquals("18.69万", text(a, R.id.tv_chart_rate));
    }

    @Test
    public void singleLoanShowsOnePhaseWhateverTheUnusedTerm() {
        // Commercial only, 5 years (the unused provident-fund term stays 10 years).
        a.findViewById(R.id.tv_sy).performClick();
        turn((WheelView) a.findViewById(R.id.wv_sy_year), 4);
        // The 5-year commercial term switches the shown base rate to 4.75%.
        assertEquals("基准利率（4.75%）", text(a, R.id.tv_rate));

        a.findViewById(R.id.tv_sub).performClick();
        // r = 0.0475/12 = 0.00395833, n = 60, (1+r)^60 = 1.267481;
        // M = 70 × 0.00395833 × 1.267481 / 0.267481 = 1.312984万 = 13129.84元
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_month_money).getVisibility());
        // Only one loan is in use, so the after-phase line stays hidden even though the unused
        // provident term is 10 years, not 5.
        assertEquals(View.GONE, a.findViewById(R.id.ll_month_money_after).getVisibility());
        assertEquals("13129.84元/月", text(a, R.id.tv_char_month_money));

        a.findViewById(R.id.tv_debj).performClick();
        // P/n = 70/60 = 11666.67元, + 700000 × 0.00395833 (2770.83) = 14437.50元; decrease 11666.67 × 0.00395833 = 46.18元
        assertEquals("14437.50元/月", text(a, R.id.tv_char_first_month_pay));
        assertEquals("46.18元", text(a, R.id.tv_char_month_reduce));
        assertEquals(View.GONE, a.findViewById(R.id.ll_month_money_index).getVisibility());
    }

    @Test
    public void checksThePriceAndKeepsTheSplitWithinTheLoan() throws Exception {
        EditText price = (EditText) a.findViewById(R.id.et_all_price);
        // An empty price stops the calculation with a toast: no chart is shown, and findAll gives
        // null because no row was saved.
        price.setText("");
        a.findViewById(R.id.tv_sub).performClick();
        assertTrue(waitFor(() -> "请填写总价".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, a.findViewById(R.id.ll_chart).getVisibility());
        assertNull(DBFactory.getDBInstance().findAll(CalculatorInfo.class));

        // 99 × 0.3 = 29.7, truncated to 29万 down; 70万 loan
        price.setText("99");
        assertTrue(text(a, R.id.tv_first_pay).startsWith("29万"));
        assertTrue(text(a, R.id.tv_dk_all).contains("70万"));

        // all 70万 as provident fund, then a lower price: 50 × 0.3 = 15 down, 35 loan, all of it provident fund
        price.setText("100");
        // The idle lets the price change be handled before the provident wheels open.
        idle(10);
        a.findViewById(R.id.tv_gjj).performClick();
        turn((WheelView) a.findViewById(R.id.wv_gjj_money), 70);
        // With 70万 on the wheel, the whole loan is provident fund.
        assertEquals("0万 年限10年", text(a, R.id.tv_sy));
        // Lowering the price recomputes the split: the provident part is cut to the new 35万 loan,
        // and the commercial part stays at 0.
        price.setText("50");
        assertEquals("35万 年限10年", text(a, R.id.tv_gjj));
        assertEquals("0万 年限10年", text(a, R.id.tv_sy));
    }

    private void assertSlices(float... percent) {
        // Slices in order of down payment, loan and interest, as percentages of their sum, each
        // checked to within 0.01.
        List<Entry> slices = ((PieChart) a.findViewById(R.id.pie_chart)).getData().getDataSet().getYVals();
        for (int i = 0; i < percent.length; i++) {
            assertEquals(percent[i], slices.get(i).getVal(), 0.01f);
        }
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Turns a wheel by some items: a finger drag that stops before it lifts, so nothing flings on. */
    static void turn(WheelView wheel, int items) {
        // The row height comes from an adapter item measured unbounded, and dy is items times that
        // height, so turning 30 items drags 30 rows.
        View item = new ArrayWheelAdapter<>(wheel.getContext(), new String[]{"1年"}).getItem(0, null, null);
        item.measure(0, 0);
        float y = 1000, dy = items * item.getMeasuredHeight();
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        // The move and the lift are a second apart at the same point, so the wheel is released
        // with no speed, and the idle lets it come to rest on the dragged item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 0, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, y - dy, 0));
        idle(10);
    }
}
