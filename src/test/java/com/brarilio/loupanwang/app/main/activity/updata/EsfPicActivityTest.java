/*
 * Checks the picture pager opened from the ESFDetailActivity banner: it must start on the tapped
 * picture and keep its page counter in step. The test builds the detail for house 11301, waits for
 * its three banner pictures, and taps the second one. It then launches the started EsfPicActivity.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivityTest;
import com.brarilio.loupanwang.app.main.activity.ESFDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class EsfPicActivityTest extends AppTestSupport {

    @Before
    public void onTheChangshaSite() throws Exception {
        // Reuses the site setup of BrariLioDetailActivityTest by calling its method on a fresh
        // instance.
        new BrariLioDetailActivityTest().onTheChangshaSite();
    }

    @Test
    public void pagerOpensAtTheTappedPictureAndCountsPages() throws Exception {
        Intent detail = new Intent(app(), ESFDetailActivity.class).putExtra("id", "11301");
        ESFDetailActivity d = Robolectric.buildActivity(ESFDetailActivity.class, detail).setup().get();
        ViewPager banner = d.findViewById(R.id.vp);
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3));
        banner.setCurrentItem(1);
        // The banner is moved to item 1 before the tap, so item 1 is the picture the pager must
        // open on.
        BrariLioDetailActivityTest.tap(banner);
        Intent it = nextStarted();
        assertEquals(EsfPicActivity.class.getName(), it.getComponent().getClassName());
        EsfPicActivity a = (EsfPicActivity) launch(it);
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals(1, vp.getCurrentItem());
        // The counter is one-based: item 1 of 3 shows 2/3, and moving to item 2 shows 3/3.
        assertTrue(texts(a.findViewById(R.id.title_layout)).contains("2/3"));
        vp.setCurrentItem(2);
        assertTrue(texts(a.findViewById(R.id.title_layout)).contains("3/3"));
    }
}
