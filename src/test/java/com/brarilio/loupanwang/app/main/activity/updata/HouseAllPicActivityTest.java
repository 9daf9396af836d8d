/*
 * Checks the all-pictures screen opened from the album. It must show one row per picture type,
 * each holding a nested list of that type's pictures, with the count per row matching the album.
 */
package com.brarilio.loupanwang.app.main.activity.updata;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.main.activity.BrariLioDetailActivityTest;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class HouseAllPicActivityTest extends AppTestSupport {

    @Before
    public void onTheChangshaSite() throws Exception {
        new BrariLioDetailActivityTest().onTheChangshaSite();
    }

    @Test
    public void listsEachTypeWithItsPictures() throws Exception {
        HousePicActivity album = HousePicActivityTest.openAlbum();
        album.findViewById(R.id.tv).performClick();
        Intent it = nextStarted();
        assertEquals(HouseAllPicActivity.class.getName(), it.getComponent().getClassName());
        HouseAllPicActivity a = (HouseAllPicActivity) launch(it);
        // A short idle lets the launched screen bind its rows before they are read.
        idle(50);
        assertTrue(texts(a.findViewById(R.id.title_layout)).contains("全部图片"));
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        // The first 8 characters are two three-character type names, each followed by a newline:
        // 3+1+3+1 = 8.
        assertEquals("效果图\n实景图\n", texts(rows).substring(0, 8));
        // These are the expected picture counts per row, in order, and they add up to the album's
        // 8 pages.
        int[] counts = {3, 2, 2, 1};
        assertTrue(rows.getChildCount() >= 2);
        // Only the rows the RecyclerView has laid out are checked, and there must be at least two.
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView pics = rows.getChildAt(i).findViewById(R.id.ll_content);
            assertEquals(counts[i], pics.getChildCount());
        }
    }
}
