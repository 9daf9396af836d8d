package com.brarilio.loupanwang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.util.DataUnit;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import org.junit.Test;

/** What no screen test shows of HttpFactory → the xUtils stand-in → the stand-in server (the screen tests take each reply family). */
public class HttpFactoryTest extends AppTestSupport {

    /** An HTTP error reaches the listener as TAG_HTTP_ERRO with the exception in content and in the DataUnit. */
    @Test
    public void httpErrorGivesTheException() {
        final Object[] got = new Object[3];
        HttpFactory http = new HttpFactory();
        http.setHttpListener((op, taskId, id, content, extra) -> {
            got[0] = op;
            got[1] = content;
            got[2] = extra;
        });
        http.setHttpVocationalId(301);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("site_id", "11");
        http.doGet("http://www.listings.example/appdata/noSuchCall", params, -1);
        assertTrue(waitFor(() -> got[2] != null));
        assertEquals(HttpFactory.HttpListener.TAG_HTTP_ERRO, got[0]);
        DataUnit error = (DataUnit) got[2];
        assertFalse(error.isSuccess());
        assertEquals("网络连接错误", error.getMsg());
        assertTrue(got[1] instanceof HttpException);
        assertEquals(got[1], error.getDatas().get(0));
    }
}
