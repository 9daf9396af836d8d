/*
 * Checks that a rate multiple chosen on the rate screen flows back into the loan calculator. The
 * calculator opens the rate list for a result, and the list finishes with RESULT_OK and a
 * "multiple" extra. The calculator is then fed that result by hand, relabels its rate and
 * recomputes the monthly payment.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Activity;
import android.content.Intent;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static com.brarilio.loupanwang.app.main.activity.CalculatorActivityTest.text;
import static org.junit.Assert.*;

public class RateActivityTest extends AppTestSupport {

    @Test
    public void chosenMultipleScalesTheCommercialRate() throws Exception {
        CalculatorActivity calc = (CalculatorActivity) launch(new Intent(app(), CalculatorActivity.class));
        // tv_rate_all is filled only once the rate data has loaded, so the test waits for it
        // before opening the rate list.
        assertTrue(waitFor(() -> text(calc, R.id.tv_rate_all).length() > 0));
        calc.findViewById(R.id.tv_rate).performClick();
        // The rate screen is started for a result; its intent is kept so the same intent can be
        // handed back with the result below.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(calc).getNextStartedActivityForResult();
        Activity rates = launch(started.intent);

        // The rows are prefixed with the title of the rates the server sent (901): the date they were published.
        assertEquals("2015年10月24日利率上限（1.2倍）", text(rates, R.id.tv_rate1));
        assertEquals("2015年10月24日基准利率", text(rates, R.id.tv_rate3));
        rates.findViewById(R.id.tv_rate5).performClick();
        assertTrue(rates.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(rates);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Tapping the fifth row picks the 0.8 multiple, and the screen finishes at once with it as
        // a double extra.
        assertEquals(0.8, shadow.getResultIntent().getDoubleExtra("multiple", 0), 0);

        // Robolectric does not route the finished activity's result to its caller, so the result
        // is delivered to the calculator explicitly with the request intent it started.
        Shadows.shadowOf(calc).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        // s10 4.9% × 0.8 = 3.92%
        assertEquals("8折（3.92%）", text(calc, R.id.tv_rate));
        calc.findViewById(R.id.tv_sub).performClick();
        // r = 0.0392/12 = 0.00326667, n = 120, (1+r)^120 = 1.478993;
        // M = 70 × 0.00326667 × 1.478993 / 0.478993 = 0.706058万 = 7060.58元
        assertEquals("7060.58元/月", text(calc, R.id.tv_char_month_money));
    }
}
