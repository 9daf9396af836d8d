/*
 * Checks the album screen. openAlbum reaches it by tapping the banner on the detail of house
 * 11001. Its bottom tabs, one per picture type, must move the pager to that type's first picture.
 * A second test opens an album id that the server refuses and expects the load dialog dismissed
 * and a failure toast.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivity;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class HousePicActivityTest extends AppTestSupport {

    @Before
    public void onTheChangshaSite() throws Exception {
        new BrariLioDetailActivityTest().onTheChangshaSite();
    }

    /** Opens the album from a tap on the detail's banner and waits for it to load. */
    static HousePicActivity openAlbum() throws Exception {
        BrariLioDetailActivity d = BrariLioDetailActivityTest.openDetail("11001", "锦绣花园");
        // Section 0 of the detail holds the banner, and a tap on it starts the album.
        BrariLioDetailActivityTest.tap(BrariLioDetailActivityTest.section(d, 0).findViewById(R.id.vp));
        HousePicActivity a = (HousePicActivity) launch(nextStarted());
        ViewGroup tabs = a.findViewById(R.id.hs_bottom);
        // The tabs are added only after the album data loads, so their presence marks the load as
        // done.
        assertTrue(waitFor(() -> tabs.getChildCount() > 0));
        return a;
    }

    @Test
    public void albumTabsJumpToTheFirstPictureOfTheirType() throws Exception {
        HousePicActivity a = openAlbum();
        ViewGroup tabs = a.findViewById(R.id.hs_bottom);
        ViewPager vp = a.findViewById(R.id.vp);
        assertEquals("效果图\n实景图\n样板间\n区位图\n", texts(tabs));
        assertTrue(texts(a.findViewById(R.id.title_layout)).contains("1/8"));
        assertEquals(8, vp.getAdapter().getCount());
        tabs.getChildAt(2).performClick();
        // The tabs hold 3, 2, 2 and 1 pictures. The third tab's first picture is therefore at 3+2
        // = 5, shown as 6/8, and the fourth tab's at 3+2+2 = 7.
        assertEquals(5, vp.getCurrentItem());
        assertTrue(texts(a.findViewById(R.id.title_layout)).contains("6/8"));
        tabs.getChildAt(3).performClick();
        assertEquals(7, vp.getCurrentItem());
    }

    @Test
    public void refusedAlbumClosesTheDialogAndSaysSo() {
        Intent it = new Intent(app(), HousePicActivity.class).putExtra("id", "99999");
        Robolectric.buildActivity(HousePicActivity.class, it).setup();
        // The dialog is captured right after setup, so its state can still be checked after the
        // refusal closes it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(toast("加载失败"));
        assertFalse(d.isShowing());
    }
}
