/*
 * Sends requests through HttpFactory to a path that does not exist and records what the listener
 * gets: the operation tag, task id, vocational id, content and extra. One test checks the error
 * shape, one checks that each request keeps the ids it was sent with although the instance's
 * vocational id changes before the first reply, and one checks that a sign-in leaves neither the
 * password nor the token in ShadowLog.
 */
package com.brarilio.loupanwang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarilio.loupanwang.AppTestSupport;
import com.brarilio.loupanwang.util.DataUnit;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** What no screen test shows of HttpFactory → the xUtils stand-in → the stand-in server (the screen tests take each reply family). */
public class HttpFactoryTest extends AppTestSupport {

    /** An HTTP error reaches the listener as TAG_HTTP_ERRO with the exception in content and in the DataUnit. */
    @Test
    public void httpErrorGivesTheException() {
        // The slots hold op, content and extra; all three are set in one callback, so waiting on
        // the extra is enough.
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

    /** Two requests sent on one instance before either ends: each reports the ids it was sent with. */
    @Test
    public void eachRequestReportsItsOwnIds() {
        final Set<String> got = new HashSet<>();
        HttpFactory http = new HttpFactory();
        // Each callback adds "op taskId id" to a set, so repeated reports collapse and arrival
        // order does not matter.
        http.setHttpListener((op, taskId, id, content, extra) -> got.add(op + " " + taskId + " " + id));
        http.setHttpVocationalId(301);
        http.doGet("http://www.listings.example/appdata/noSuchCall", null, 1);
        // The vocational id changes before request 1 ends, yet request 1 still reports 301, so the
        // id is taken when doGet is called.
        http.setHttpVocationalId(302);
        http.doGet("http://www.listings.example/appdata/noSuchCall", null, 2);
        // The wait's result is not asserted: on a timeout the set comparison below fails and shows
        // what did arrive.
        waitFor(() -> got.size() == 4);
        // Each failed request reports twice, -1001 and -1005, which gives four strings for the two
        // requests.
        assertEquals(new HashSet<>(Arrays.asList("-1001 1 301", "-1005 1 301", "-1001 2 302", "-1005 2 302")), got);
    }

    /** A sign-in's password and the token in its reply reach no log. */
    @Test
    public void signInLeavesNoSecretInTheLog() {
        String token = logIn().getToken();
        assertFalse(token.isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The empty string before item.msg turns a null message into "null", so contains never
            // throws.
            assertFalse(item.toString(), ("" + item.msg).contains("abc123") || ("" + item.msg).contains(token));
        }
    }
}
