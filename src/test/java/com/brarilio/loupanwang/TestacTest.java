/*
 * Builds Testac and reads its marquee view two ways: only the visible text, and the text of every
 * child.
 */
package com.brarilio.loupanwang;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TestacTest extends AppTestSupport {

    /** The marquee shows the first of its four fixed lines and holds the others in order. */
    @Test
    public void marqueeShowsItsLines() {
        Testac t = Robolectric.buildActivity(Testac.class).setup().get();
        ViewGroup marquee = t.findViewById(R.id.marqueeView);
        // texts skips children that are not VISIBLE, so only the line on show appears.
        assertEquals("1 xxxxxx\n", texts(marquee));
        StringBuilder all = new StringBuilder();
        // Reading each child directly also includes the hidden lines, in child order.
        for (int i = 0; i < marquee.getChildCount(); i++) {
            all.append(((TextView) marquee.getChildAt(i)).getText()).append('|');
        }
        assertEquals("1 xxxxxx|2 xxxxxx|3 xxxxxx|4、新浪微博：@示例用户微博|", all.toString());
    }
}
