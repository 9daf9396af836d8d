package com.brarilio.loupanwang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;

import org.junit.Test;

/**
 * The parse rule that the stand-in server's replies do not show (the screen tests take every reply
 * family through the server, MyAccountActivityTest a stale token's code -1): each request reads its
 * own one of status and code.
 */
public class DataUnitTest extends AppTestSupport {

    private static final String SITES = "\"datalist\":[{\"id\":11,\"name\":\"长沙\",\"pinyin\":\"changsha\"}]";

    @Test
    public void eachRequestReadsOnlyItsOwnSuccessKey() {
        DataUnit codeForAStatusRequest = new DataUnit(101, "{\"code\":1,\"msg\":\"ok\"," + SITES + "}");
        assertFalse(codeForAStatusRequest.isSuccess());
        assertTrue(codeForAStatusRequest.getDatas().isEmpty());
        assertEquals("", codeForAStatusRequest.getMsg());

        DataUnit statusForACodeRequest = new DataUnit(403, "{\"status\":1,\"msg\":\"ok\"}");
        assertFalse(statusForACodeRequest.isSuccess());
        assertEquals("ok", statusForACodeRequest.getMsg());
    }
}
