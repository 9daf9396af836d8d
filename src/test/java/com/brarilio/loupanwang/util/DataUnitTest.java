package com.brarilio.loupanwang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;

import org.junit.Test;

/**
 * The parse rules that the stand-in server's replies do not show (HttpFactoryTest takes every reply
 * family through the server): each request reads its own one of status and code, and code -1 wins.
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

    @Test
    public void codeMinusOneParsesNothing() {
        DataUnit relogin = new DataUnit(101, "{\"code\":-1,\"status\":1,\"msg\":\"x\"," + SITES + "}");
        assertFalse(relogin.isSuccess());
        assertTrue(relogin.getDatas().isEmpty());
        assertEquals("您的账号已在他处登录", relogin.getMsg());
    }
}
