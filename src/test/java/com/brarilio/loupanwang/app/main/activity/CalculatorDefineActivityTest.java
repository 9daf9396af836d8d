/*
 * Opens the calculator, taps its definitions link and launches the screen that tap asked for, then
 * checks that its text begins with the heading and the first method and that the back arrow
 * finishes it.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.app.Activity;
import android.content.Intent;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class CalculatorDefineActivityTest extends AppTestSupport {

    @Test
    public void definitionsOpenFromTheCalculatorAndGoBack() throws Exception {
        Activity calc = launch(new Intent(app(), CalculatorActivity.class));
        calc.findViewById(R.id.tv_define).performClick();
        // nextStarted returns the intent recorded by the tap, and launch turns it into a running
        // activity.
        Activity define = launch(nextStarted());
        String shown = texts(define.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("定义\n等额本息："));
        define.findViewById(R.id.iv_back).performClick();
        assertTrue(define.isFinishing());
    }
}
