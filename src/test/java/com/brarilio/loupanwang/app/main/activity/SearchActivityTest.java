/*
 * Drives the search screen through Robolectric: hot words from the server, the type popup, keyword
 * submission through the keyboard's search action, and the stored history with its clear row, plus
 * the error and cancel paths. Every search route ends in starting BrariLioListActivity, which the
 * tests read back with nextStarted() instead of launching it. The history checks rely on a
 * pause/resume cycle making the screen show its history again, and on a keyword searched twice
 * being stored once in DBFactory's database.
 */
package com.brarilio.loupanwang.app.main.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.R;
import com.brarilio.loupanwang.app.bean.SearchHistory;
import com.brarilio.loupanwang.util.DBFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search: hot words, type, keyword search, history; clear and cancel. */
public class SearchActivityTest extends AppTestSupport {

    /** Search as the home tab opens it for a site. */
    private static ActivityController<SearchActivity> search(int siteId) {
        Intent it = new Intent(app(), SearchActivity.class);
        // A site id of 0 leaves the extra out entirely; the second test launches that way and gets
        // the failed hot-word request.
        if (siteId != 0) it.putExtra("site_id", siteId);
        return Robolectric.buildActivity(SearchActivity.class, it).setup();
    }

    private static Intent searchFor(SearchActivity a, String key) {
        EditText input = a.findViewById(R.id.common_titlebar_center_edit);
        // The field is given focus before the editor action, as it would have while a user types.
        shadowOf(a).setCurrentFocus(input);
        input.setText(key);
        // The keyboard search action is the path under test; it must start the list in mode 1 with
        // the typed key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent list = nextStarted();
        assertEquals(BrariLioListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("mode", 0));
        assertEquals(key, list.getStringExtra("key"));
        return list;
    }

    @Test
    public void hotWordsTypeAndKeywordOpenTheListAndHistoryIsKept() throws Exception {
        ActivityController<SearchActivity> c = search(12);
        SearchActivity a = c.get();
        ViewGroup hot = a.findViewById(R.id.id_flowlayout);
        assertTrue(waitFor(() -> hot.getChildCount() > 0));
        String word = ((TextView) hot.getChildAt(0)).getText().toString();
        hot.getChildAt(0).performClick();
        assertEquals(word, nextStarted().getStringExtra("key"));

        a.findViewById(R.id.common_titlebar_center_txt).performClick();
        // The type chooser is the latest PopupWindow; picking "二手房" makes the next list intent
        // carry type 2.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "二手房");
        // This search also carries site 12 from the launching intent.
        Intent list = searchFor(a, "御景");
        assertEquals(12, list.getIntExtra("site_id", 0));
        assertEquals(2, list.getIntExtra("type", 0));
        // The pause/resume cycle gives the screen its chance to refresh history; "御景" is searched
        // twice so the single stored row proves duplicates are merged.
        c.pause().resume();
        searchFor(a, "御景");
        c.pause().resume();
        View history = a.findViewById(R.id.rv_list);
        assertEquals(1, DBFactory.getDBInstance().findAll(SearchHistory.class).size());
        // The history list is the stored words followed by the clear row, so one stored word
        // yields exactly these two lines.
        assertTrue(waitFor(() -> texts(history).equals("御景\n清空搜索历史\n")));
        assertEquals("御景", tap(history, "御景").getStringExtra("key"));

        tap(history, "清空搜索历史");
        assertEquals(0, DBFactory.getDBInstance().findAll(SearchHistory.class).size());
        // Clearing empties the table and replaces the list with the empty-history label.
        assertEquals("暂无记录", ((TextView) a.findViewById(R.id.tv_tag2)).getText().toString());
    }

    @Test
    public void clearInputCancelAndAFailedHotWordRequest() throws Exception {
        SearchActivity a = search(0).get();
        TextView tag = a.findViewById(R.id.tv_tag);
        // Without a site the hot-word request ends in the retry message, which appears
        // asynchronously.
        assertTrue(waitFor(() -> "发送错误，点击重试".equals(tag.getText().toString())));
        EditText input = a.findViewById(R.id.common_titlebar_center_edit);
        View clear = a.findViewById(R.id.iv_clear);
        input.setText("锦绣");
        // The clear icon follows the input: visible while it has text, gone once the clear click
        // has emptied it.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        tap(a.findViewById(R.id.title_layout), "取消");
        assertTrue(a.isFinishing());
    }
}
