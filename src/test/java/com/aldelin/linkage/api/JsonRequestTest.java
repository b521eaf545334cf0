/*
 * Builds JsonRequest objects and checks the OkHttp Request each one produces, without sending it.
 * A GET puts the default and given parameters into a sorted query with the sign last. A POST puts
 * string values and the sign into a JSON body, but once a value is a JSON object the sign moves
 * into a header. The sid header appears only after a user with a sid has been saved.
 */
package com.aldelin.linkage.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldelin.linkage.App;
import com.aldelin.linkage.api.entity.UserBasicInfo;
import com.aldelin.linkage.api.response.StringResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import okhttp3.Request;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    /**
     * Requests are only built against this URL, never sent; the query is read from just past its
     * length.
     */
    private static final String URL = "http://127.0.0.1:9/api/x";

    /**
     * Reads a built request's body as UTF-8 text by writing it into an okio buffer; only for
     * requests that have a body, such as a POST.
     */
    private static String body(Request request) throws Exception {
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    @Test
    public void getSendsSortedDefaultsAndParamsWithTheSignLast() throws Exception {
        JsonRequest<StringResponse> request = new JsonRequest<>(URL, StringResponse.class);
        request.put("mobile", "13800000000");
        request.put("page", 2);
        request.put("skipped", (String) null);
        Request built = request.createRequest();

        assertEquals("GET", built.method());
        // The extra 1 skips the '?' between the URL and its query.
        String query = built.url().toString().substring(URL.length() + 1);
        TreeMap<String, String> expected = new TreeMap<>();
        // Rebuilds the signed pairs from the query as sent, minus sign itself, so the expected
        // sign is computed over exactly those values; the ASCII values here read the same encoded
        // or not.
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].equals("sign")) {
                expected.put(kv[0], kv[1]);
            }
        }
        assertTrue(query.startsWith("android_appversion="));
        // Keys come in sorted order, so page=2, put as an int, lands between mobileType and
        // requestId.
        assertTrue(query.contains("&apiVersion=4&appKey=YOUR_APP_KEY&mobile=13800000000&mobileType=android&page=2&requestId="));
        assertFalse(query.contains("skipped"));
        assertTrue(query.endsWith("&tqmobile=true&sign=" + HttpSign.sign(expected)));
        // logged out: no session header
        assertNull(built.header("sid"));
    }

    @Test
    public void aGetValueArrivesWholeWithItsReservedCharacters() throws Exception {
        JsonRequest<StringResponse> request = new JsonRequest<>(URL, StringResponse.class);
        request.put("content", "井盖&路灯 a+b=c");
        // queryParameter decodes, so this only passes if &, space, + and = were escaped rather
        // than splitting the value into other parameters.
        assertEquals("井盖&路灯 a+b=c", request.createRequest().url().queryParameter("content"));
    }

    @Test
    public void postSendsStringsInTheBodyAndSignsThereWithoutObjects() throws Exception {
        JsonRequest<StringResponse> request = new JsonRequest<>(URL, StringResponse.class);
        request.post();
        request.put("page", 1);
        request.put("mobileType", "1");
        Request built = request.createRequest();

        JSONObject body = new JSONObject(body(built));
        assertEquals("POST", built.method());
        // Once in the body, ints travel as strings: page 1 arrives as "1".
        assertEquals("1", body.get("page"));
        assertEquals("1", body.get("mobileType"));
        assertTrue(body.has("sign"));
        assertNull(built.header("sign"));
    }

    @Test
    public void postWithObjectsKeepsTheirTypesAndSignsInTheHeader() throws Exception {
        JsonRequest<StringResponse> request = new JsonRequest<>(URL, StringResponse.class);
        request.post();
        request.put("title", "a");
        JSONObject info = new JSONObject().put("x", 1.5);
        request.put("information", info);
        Request built = request.createRequest();

        JSONObject body = new JSONObject(body(built));
        assertEquals(1.5, body.getJSONObject("information").getDouble("x"), 0);
        assertFalse(body.has("sign"));
        // With an object value the sign is taken over the body exactly as sent and carried in the
        // sign header.
        assertEquals(HttpSign.sign(body), built.header("sign"));
    }

    @Test
    public void aLoggedInUserSendsItsSid() {
        UserBasicInfo info = new UserBasicInfo();
        info.id = "7";
        info.sid = "s-123";
        App.getApplication().getUser_2().saveUser(info);

        Request built = new JsonRequest<>(URL, StringResponse.class).createRequest();
        assertEquals("s-123", built.header("sid"));
    }
}
