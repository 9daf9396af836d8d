/*
 * Uses DBFactory's shared DbUtils handle to store and read back sites, search history and
 * calculator rows. Sites are refreshed the way the site list update does it, then read back by
 * pinyin after the handle is closed and reopened. History and calculator rows get their ids from
 * the database. Closing before and after each test makes every handle used here one that this test
 * opened.
 */
package com.brarilio.loupanwang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.app.bean.CalculatorInfo;
import com.brarilio.loupanwang.app.bean.SearchHistory;
import com.brarilio.loupanwang.app.bean.Site;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** The app's three tables through DBFactory, called as the screens call them. */
public class DBFactoryTest extends AppTestSupport {

    /** DBFactory keeps its handle in a static field across tests: open this test's own database, and leave none behind. */
    @Before
    @After
    public void closeTheSharedHandle() {
        DBFactory.close();
    }

    /** Site list refresh (deleteAll + saveBindingIdAll) keeps the server ids; the list comes back by pinyin, also after close. */
    @Test
    public void sitesKeepTheirIdsAndComeBackByPinyin() throws Exception {
        Selector byPinyin = Selector.from(Site.class).orderBy("site_pinyin");
        // On a table not yet used, findAll returns null rather than an empty list; after deleteAll
        // further down it returns an empty list.
        assertNull(DBFactory.getDBInstance().findAll(byPinyin));
        // The ids arrive as 13, 11, 12, out of pinyin order, so the orderBy has something to sort.
        List<Site> sites = JSONUtil.parseList(new JSONArray("[{\"id\":13,\"name\":\"株洲\",\"pinyin\":\"zhuzhou\",\"order\":3,\"map_lat\":27.8274},"
                + "{\"id\":11,\"name\":\"长沙\",\"pinyin\":\"changsha\",\"order\":1,\"map_lat\":28.2282},"
                + "{\"id\":12,\"name\":\"湘潭\",\"pinyin\":\"xiangtan\",\"order\":2,\"map_lat\":27.829}]"), List.class, Site.class);
        // The second refresh of the same ids must neither fail nor duplicate rows; the size of 3
        // below shows it.
        for (int round = 0; round < 2; round++) {
            DBFactory.getDBInstance().deleteAll(Site.class);
            DBFactory.getDBInstance().saveBindingIdAll(sites);
        }
        // Closing and then calling getDBInstance again reopens the database, so the rows below are
        // read back from storage.
        DBFactory.close();

        List<Site> back = DBFactory.getDBInstance().findAll(byPinyin);
        assertEquals(3, back.size());
        // Sorted by pinyin, changsha, xiangtan and zhuzhou give the ids 11, 12 and 13.
        assertEquals("11 长沙 changsha 28.2282", back.get(0).getId() + " " + back.get(0).getName() + " " + back.get(0).getPinyin() + " " + back.get(0).getMap_lat());
        assertEquals(12, back.get(1).getId());
        assertEquals(13, back.get(2).getId());
    }

    /** Search history rows get their own ids and empty out; calculator rows saved with saveOrUpdate all come back. */
    @Test
    public void historyAndCalculatorRowsGetTheirOwnIds() throws Exception {
        DbUtils db = DBFactory.getDBInstance();
        assertNull(db.findAll(SearchHistory.class));
        assertNull(db.findAll(CalculatorInfo.class));
        for (String text : new String[] {"梅溪湖", "麓谷"}) {
            SearchHistory history = new SearchHistory();
            history.setContent(text);
            // Saved without an id, each row gets one from the database, and the rows come back in
            // the order they were inserted.
            db.save(history);
        }
        List<SearchHistory> histories = db.findAll(SearchHistory.class);
        assertEquals("梅溪湖", histories.get(0).getContent());
        assertEquals("麓谷", histories.get(1).getContent());
        db.deleteAll(SearchHistory.class);
        assertTrue(db.findAll(SearchHistory.class).isEmpty());

        for (String loan : new String[] {"70.0", "45.5"}) {
            CalculatorInfo info = new CalculatorInfo();
            info.setTime("2024-05-01");
            info.setSy_dk(loan);
            // saveOrUpdate on objects without an id inserts them, so both rows are kept and the
            // later one is index 1.
            db.saveOrUpdate(info);
        }
        List<CalculatorInfo> infos = db.findAll(CalculatorInfo.class);
        assertEquals(2, infos.size());
        assertEquals("45.5", infos.get(1).getSy_dk());
        assertEquals("2024-05-01", infos.get(1).getTime());
    }
}
