/*
 * Adds TestFragment to a bare FragmentActivity and checks that the fragment creates a view.
 */
package com.brarilio.loupanwang.app.main.fragment;

import android.support.v4.app.FragmentActivity;

import com.brarilio.loupanwang.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

public class TestFragmentTest extends AppTestSupport {

    @Test
    public void showsItsLayoutInTheActivityThatAddsIt() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestFragment f = new TestFragment();
        // commitNow runs the transaction at once, so the view already exists when it is checked on
        // the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertNotNull(f.getView());
    }
}
