/*
 * Builds DataUnit straight from JSON with a request id, and that id picks how the reply is read:
 * which success key counts and how its datalist is parsed. The tests check that a request reading
 * "status" ignores "code" and the other way round, and that replies missing their lists give empty
 * results instead of failing.
 */
package com.brarilio.loupanwang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.app.bean.HousePic;

import org.junit.Test;

/**
 * The parse rules that the stand-in server's replies do not show (the screen tests take every reply
 * family through the server, MyAccountActivityTest a stale token's code -1): each request reads its
 * own one of status and code; a reply missing its list parses.
 */
public class DataUnitTest extends AppTestSupport {

    private static final String SITES = "\"datalist\":[{\"id\":11,\"name\":\"长沙\",\"pinyin\":\"changsha\"}]";

    @Test
    public void eachRequestReadsOnlyItsOwnSuccessKey() {
        // Request 101 reads "status", so a reply carrying only "code" fails, and neither its
        // datalist nor its msg is taken: the data is empty and msg is "".
        DataUnit codeForAStatusRequest = new DataUnit(101, "{\"code\":1,\"msg\":\"ok\"," + SITES + "}");
        assertFalse(codeForAStatusRequest.isSuccess());
        assertTrue(codeForAStatusRequest.getDatas().isEmpty());
        assertEquals("", codeForAStatusRequest.getMsg());

        // Request 403 reads "code", so "status" alone fails, yet msg is still read as "ok", unlike
        // for 101.
        DataUnit statusForACodeRequest = new DataUnit(403, "{\"status\":1,\"msg\":\"ok\"}");
        assertFalse(statusForACodeRequest.isSuccess());
        assertEquals("ok", statusForACodeRequest.getMsg());
    }

    /** A version reply without versions, and an album reply without types or with a type missing its position key, parse. */
    @Test
    public void repliesMissingTheirListsParse() {
        // An empty version list gives no data rather than an error.
        assertTrue(new DataUnit(1001, "{\"status\":1,\"datalist\":[]}").getDatas().isEmpty());
        // With no picarrtype key at all, the list comes back empty, not null.
        HousePic none = (HousePic) new DataUnit(100001, "{\"status\":1,\"datalist\":{\"picarr_num\":0}}").getDatas().get(0);
        assertTrue(none.getPicarrtype().isEmpty());
        // Only the entry under "1" comes back; the one under "3" is dropped without failing the
        // parse.
        HousePic one = (HousePic) new DataUnit(100001, "{\"status\":1,\"datalist\":{\"picarr_num\":0,"
                + "\"picarrtype\":[{\"1\":{\"name\":\"效果图\"}},{\"3\":{\"name\":\"实景图\"}}]}}").getDatas().get(0);
        assertEquals(1, one.getPicarrtype().size());
        assertEquals("效果图", one.getPicarrtype().get(0).getName());
    }
}
