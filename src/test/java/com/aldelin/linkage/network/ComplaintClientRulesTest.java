package com.aldelin.linkage.network;

import static com.aldelin.linkage.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.aldelin.linkage.App;
import com.aldelin.linkage.StandIn;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.entity.ComplaintCoomAreaEntity;
import com.aldelin.linkage.api.entity.LetterListDetailEntity;
import com.aldelin.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The complaint server's client: how RequestNetUtils builds its requests and splits answers into
 * success and failure, and how ResponseMessage reads an answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplaintClientRulesTest {

    /** What came back: the message or the exception, and the code. */
    private static final class Outcome implements RequestNetUtils.OnResponseListener {
        /**
         * Volatile because the callbacks may run on another thread while await polls on the test's
         * thread; code is written after the message or error, so once it is non-null the other
         * field is visible too.
         */
        volatile ResponseMessage message;
        volatile Exception error;
        volatile Integer code;

        @Override
        public void onSuccess(ResponseMessage response, int requestCode) {
            message = response;
            code = requestCode;
        }

        @Override
        public void onFailure(Exception e, int requestCode) {
            error = e;
            code = requestCode;
        }
    }

    private static Outcome get(String url, java.util.Map<String, String> params) {
        Outcome o = new Outcome();
        new RequestNetUtils(url, params, App.getApplication(), o).doGetNetWorkRequest();
        // Either callback sets code, so this waits for success and failure alike.
        await(() -> o.code != null);
        return o;
    }

    @Test
    public void requestsCarryMatrixParametersAndAnswersSplitIntoSuccessAndFailure() {
        StandInServer server = StandIn.server();
        // parameters given to a GET go onto the path as ;k=v, after those already in the url
        Outcome cities = get(API.COMPLAINT__COOM_AREA + ";area_level=city", Collections.singletonMap("area_id", "33"));
        // The path now ends with the URL's own ;area_level=city followed by ;area_id=33, and the
        // answer lists 2 areas.
        assertEquals(200, cities.code.intValue());
        List<ComplaintCoomAreaEntity> list = cities.message.getListData(ComplaintCoomAreaEntity.class);
        assertEquals("杭州", list.get(0).areaName);
        assertEquals(2, list.size());

        // the server's own refusal: an ApiException with its message
        Outcome refused = get(API.COMPLAINT__COOM_CODE_DETAIL + ";query_code=none", null);
        assertTrue(refused.error instanceof ApiException);
        assertEquals("查询码不存在", refused.error.getMessage());
        // A refusal inside an answer with HTTP 200 still goes to onFailure, with code 200.
        assertEquals(200, refused.code.intValue());
        // an HTTP error, an answer that is not JSON, no answer at all
        Outcome missing = get(server.baseUrl() + "/JobHunting/no/such", null);
        assertTrue(missing.error instanceof IOException);
        // A 404 becomes an IOException that carries 404 as its code.
        assertEquals(404, missing.code.intValue());
        Outcome html = get(server.baseUrl() + "/files/clue-1.html", null);
        assertTrue(html.error instanceof RuntimeException);
        // The HTML page answers 200 but cannot be read as JSON, which surfaces as a
        // RuntimeException.
        assertEquals(200, html.code.intValue());
        Outcome dead = get("http://127.0.0.1:1/JobHunting/comm/area", null);
        assertTrue(dead.error instanceof IOException);
        // Nothing answers at port 1, so there is no HTTP code and -1 comes back.
        assertEquals(-1, dead.code.intValue());

        // an upload with nothing to send fails without a request
        Outcome empty = new Outcome();
        new RequestNetUtils(API.COMPLAINT__LETTER_UPFILE + ";app_id=PA1", null, App.getApplication(), empty)
                .upLoadFileRequest("file", new ArrayList<File>());
        // Even the failure without a request is awaited, since the listener need not be called
        // before upLoadFileRequest returns.
        await(() -> empty.code != null);
        assertEquals(-1, empty.code.intValue());
        assertTrue(empty.error instanceof IllegalStateException);
    }

    @Test
    public void responseMessageReadsDataAsListObjectOrMemberAndJudgesTheStatus() throws Exception {
        ResponseMessage list = new ResponseMessage(
                "{\"status\":\"10200\",\"message\":\"ok\",\"data\":[{\"areaId\":\"33\",\"areaName\":\"浙江\"}]}");
        assertTrue(list.isSuccess());
        assertFalse(list.isFailure());
        assertEquals("浙江", list.getListData(ComplaintCoomAreaEntity.class).get(0).areaName);
        // Data that is an array yields no single object: null rather than an exception.
        assertNull(list.getSimpleData(LetterListDetailEntity.class));

        ResponseMessage detail = new ResponseMessage("{\"data\":{\"letter\":{\"title\":\"噪音\",\"petitionDate\":\"1\"}}}");
        // no status at all counts as success
        assertTrue(detail.isSuccess());
        assertEquals("噪音", detail.getSimpleData(LetterListDetailEntity.class).letter.title);
        // The reverse: an object under data gives no list.
        assertNull(detail.getListData(ComplaintCoomAreaEntity.class));
        assertEquals("噪音", new org.json.JSONObject(detail.getResponse().toString())
                .getJSONObject("data").getJSONObject("letter").getString("title"));

        ResponseMessage code = new ResponseMessage("{\"status\":\"10200\",\"message\":\"ok\",\"data\":\"20261201\"}");
        assertEquals("20261201", code.getMemeberDataObject("data").getAsString());
        // A member that is absent gives null.
        assertNull(code.getMemeberDataObject("nothing"));
        // toString returns the answer's text exactly as given.
        assertEquals("{\"status\":\"10200\",\"message\":\"ok\",\"data\":\"20261201\"}", code.toString());

        ResponseMessage refused = new ResponseMessage("{\"status\":\"10500\",\"message\":\"验证码错误或已过期\"}");
        assertTrue(refused.isFailure());
        // getResult exposes the answer's message as the error text; the next check shows a message
        // without a status is a failure, unlike detail above, which has neither.
        assertEquals("验证码错误或已过期", refused.getResult().getErrorMsg());
        // a status object without its status is a failure too
        assertTrue(new ResponseMessage("{\"message\":\"?\"}").isFailure());
    }
}
