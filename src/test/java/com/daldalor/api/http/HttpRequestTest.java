/*
 * Feeds HttpRequest hand-built Volley responses and checks which OnRequestListener callback fires
 * and with what. deliver builds a NetworkResponse, runs parseNetworkResponse and passes its result
 * straight to deliverResponse. The request is never added to a RequestQueue, so the callbacks run
 * synchronously on the test thread. Recorder keeps the name of the last callback and its arguments
 * for the asserts to read.
 */
package com.daldalor.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.daldalor.api.entity.ResponseEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/** HttpRequest turns a server answer, a business error and a failure into the right callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Stores which callback ran last in call ("fail", "response" or "error"), plus its code, info
     * or parsed element. onStart records nothing and onFail keeps only the code, so info and
     * element stay null after a failure.
     */
    private static class Recorder implements OnRequestListener<Map> {
        String call;
        int code;
        Object info;
        Map element;

        @Override
        public void onStart(Object tag) {
        }

        @Override
        public Map jsonToObj(String str) {
            // Gson turns the body's response object into a raw Map, so a JSON string value such as
            // the name comes back as a String.
            return new Gson().fromJson(str, Map.class);
        }

        @Override
        public void onFail(int errorCode, Object errorInfo, Object tag) {
            call = "fail";
            code = errorCode;
        }

        @Override
        public void onResponse(ResponseEntity<Map> responseEntity, Object tag) {
            call = "response";
            element = responseEntity.getResponseElement();
        }

        @Override
        public void onResponseError(int code, Object arg, Object tag) {
            call = "error";
            this.code = code;
            info = arg;
        }
    }

    private Recorder deliver(int status, String body) {
        Recorder recorder = new Recorder();
        // deliver never queues this request, so nothing is sent to the URL; only the parse and
        // deliver steps run.
        HttpRequest<Map> request = new HttpRequest<>("{}", "http://127.0.0.1/purchase", recorder);
        // A null body stands for a response with no data, which the FAIL_DATA_EMPTY case needs.
        byte[] data = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        // notModified is false, network time is 0 and there are no headers; only the status and
        // the bytes matter for these cases.
        NetworkResponse response = new NetworkResponse(status, data, false, 0, new ArrayList<Header>());
        // Parses and then delivers, in the order Volley would use, but both on this thread.
        request.deliverResponse(request.parseNetworkResponse(response).result);
        return recorder;
    }

    @Test
    public void answerReachesOnResponseParsed() {
        Recorder r = deliver(200, "{\"response\":{\"name\":\"菠菜\"},\"error\":null}");
        assertEquals("response", r.call);
        assertEquals("菠菜", r.element.get("name"));
    }

    @Test
    public void businessErrorReachesOnResponseErrorWithCodeAndInfo() {
        Recorder r = deliver(200, "{\"response\":null,\"error\":{\"errorType\":0,\"errorCode\":409,\"errorInfo\":\"钱包余额不足\"}}");
        assertEquals("error", r.call);
        assertEquals(409, r.code);
        assertEquals("钱包余额不足", r.info);
        // An error object without errorInfo still reaches onResponseError, with "No errorMsg" as
        // its info.
        assertEquals("No errorMsg", deliver(200, "{\"error\":{\"errorType\":0,\"errorCode\":401}}").info);
    }

    @Test
    public void failuresReachOnFailWithTheirCodes() {
        assertEquals(HttpRequest.FAIL_DATA_EMPTY, deliver(200, null).code);
        // A body whose error is null and that has no response counts as a parse failure, not as an
        // empty answer.
        assertEquals(HttpRequest.FAIL_JSON_PARSER, deliver(200, "{\"error\":null}").code);
        // A 404 is reported as FAIL_NOT_FOUND even though the body holds a valid response object.
        assertEquals(HttpRequest.FAIL_NOT_FOUND, deliver(404, "{\"response\":{}}").code);
        Recorder r = new Recorder();
        // deliverError stands for a network failure. It must reach onFail with FAIL_NET_FAULT and
        // leave the element unset.
        new HttpRequest<>("{}", "http://127.0.0.1/purchase", r).deliverError(new VolleyError("no net"));
        assertEquals("fail", r.call);
        assertEquals(HttpRequest.FAIL_NET_FAULT, r.code);
        assertNull(r.element);
    }
}
