/*
 * A Volley request that POSTs an object's toString text as a UTF-8 JSON body and turns the reply
 * into a ResponseEntity. parseNetworkResponse runs on Volley's worker thread. It parses the body
 * with Gson, copies the raw "response" field text into the entity and converts it with the
 * listener's jsonToObj. Every parsing problem comes back as a successful Response carrying a
 * ResponseError with errorType 1. deliverResponse, on the main thread, then routes each result to
 * onFail, onResponseError or onResponse. Transport errors go to deliverError and become onFail
 * calls.
 */
package com.daldalor.api.http;

import android.support.annotation.NonNull;

import com.daldalor.api.constant.Constant;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.ResponseError;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.daldalor.api.utils.L;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 * <p>
 * 1111 No_Net: 无网络
 * 1112 网络失败
 * 2221 404
 * 3331/3332/3333/3334 返回数据解析错误
 */

public class HttpRequest<T> extends Request<ResponseEntity<T>> {

    private String Tag = "HttpRequest";
    /**
     * Request payload; its toString output is sent as the body under a JSON content type.
     */
    private Object data;
    /**
     * Created lazily by getHeaders; both constructors leave it null.
     */
    private Map<String, String> headers;
    /**
     * Receives every callback; no method here checks it for null, so it must be supplied.
     */
    private OnRequestListener<T> onRequestListener;


    /**
     * These are the codes passed to onFail. parseNetworkResponse also stores 3331/3332/3333/3334 in a
     * ResponseError with errorType 1, so deliverResponse can tell them apart from server errors.
     */
    public static final int FAIL_NO_NET = 1111;//无网络
    public static final int FAIL_DATA_FAULT = 2222;//返回数据错误
    public static final int FAIL_DATA_EMPTY = 3333;//返回数据为空

    public static final int FAIL_DATA_ENCODE = 3331;//数据转码（utf-8）错误
    public static final int FAIL_DATA_ENCODE_NULL = 3332;//数据转码null	最终返回数据解析全部失败
    public static final int FAIL_JSON_PARSER = 3334;//数据转json

    public static final int FAIL_JSON_NULL = 3335;//data to json	null	最终返回数据解析全部失败

    public static final int FAIL_NET_FAULT = 1112;//网络失败
    /**
     * Reported for HTTP 404 from both delivery paths, and also accepted as an incoming errorCode
     * in deliverResponse.
     */
    public static final int FAIL_NOT_FOUND = 2221;

    /**
     * The Volley error listener is null because deliverError is overridden and reports failures
     * through onRequestListener instead.
     */
    public HttpRequest(Object data, String url, OnRequestListener<T> onRequestListener) {
        super(Method.POST, url, null);

        this.data = data;
        headers = null;
        this.onRequestListener = onRequestListener;
    }

    /**
     * Same as the other constructor but always targets Constant.URL_BASE.
     */
    public HttpRequest(Object data, OnRequestListener<T> onRequestListener) {
        super(Method.POST, Constant.URL_BASE, null);

        this.data = data;
        headers = null;
        this.onRequestListener = onRequestListener;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // put replaces any earlier Accept value, so repeated calls keep a single entry.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    //getBody 请求的数据转成字节
    @Override
    public byte[] getBody() throws AuthFailureError {
        // With no data, Volley's default body built from getParams is used instead.
        if (data != null) {
            try {

                String s = data.toString();

                L.e(Tag, "request:" + s);


                if (s != null) {
                    return s.getBytes("utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return super.getBody();
    }


    /**
     * 返回数据 deliver
     * <p>
     * 数据解析error 2221 3333 3331 3332 3334
     * 业务error
     * 正常
     */


    @Override
    protected void deliverResponse(ResponseEntity<T> response) {

        // response is null when Gson returned null for the body, for instance on an empty reply,
        // which ends in the FAIL_JSON_PARSER failure at the bottom.
        if (response != null) {

            ResponseError error = response.getError();

            if (error != null) {//error
                int errorCode = error.getErrorCode();
                String errorInfo = error.getErrorInfo();
                // Missing or empty error text is replaced, so callbacks never receive an empty
                // message.
                if (errorInfo == null || "".equals(errorInfo)) {
                    errorInfo = "No errorMsg";
                }
                // errorType 1 is what createResponseEntity stores for local parse failures. Known
                // codes get fixed messages. Others pass through with their stored info: for
                // example 3334 from a JSON syntax error arrives with "json_parser".
                if (error.getErrorType() > 0) {//数据异常

                    if (errorCode == 404 || errorCode == FAIL_NOT_FOUND) {

                        onFail(FAIL_NOT_FOUND, "404", getTag());

                    } else {
                        if (errorCode == FAIL_DATA_EMPTY) {
                            onFail(FAIL_DATA_EMPTY, "data empty", getTag());
                        } else if (errorCode == FAIL_DATA_ENCODE_NULL) {
                            onFail(FAIL_DATA_ENCODE_NULL, "data encode null", getTag());
                        } else if (errorCode == FAIL_DATA_ENCODE) {
                            onFail(FAIL_DATA_ENCODE, "data encode", getTag());
                        } else {
                            onFail(errorCode, errorInfo, getTag());
                        }
                    }

                } else {//业务异常
                    // createResponseEntity only ever stores errorType 1, so an error with any
                    // other type came from the parsed body and is treated as a server-side result.
                    onRequestListener.onResponseError(errorCode, errorInfo, getTag());
                }

            } else {
                // parseNetworkResponse sets the network response on every non-null entity, so this
                // lookup works whichever path built it.
                if (response.getNetworkResponse().statusCode == 404) {
                    onFail(FAIL_NOT_FOUND, "404", getTag());
                } else {
                    // The element stays null when the reply has no non-empty "response" field or
                    // when jsonToObj returned null; for example a body {"response":""} reports
                    // FAIL_JSON_PARSER.
                    if (response.getResponseElement() == null) {
                        onFail(FAIL_JSON_PARSER, "gson to obj back null", getTag());
                    } else {
                        onResponse(response, getTag());

                    }
                }
            }
        } else {
            onFail(FAIL_JSON_PARSER, "gson to response obj back null", getTag());
        }
    }


    @Override
    public void deliverError(VolleyError error) {

        //错误 网络问题
        String errorInfo = error.getMessage();
        // networkResponse is absent when no HTTP reply arrived at all, as with timeouts or refused
        // connections.
        NetworkResponse networkResponse = error.networkResponse;

        if (networkResponse != null) {//404 处理 网络问题
            if (networkResponse.statusCode == 404) {
                onFail(FAIL_NOT_FOUND, errorInfo, getTag());
            } else {

                long networkTimeMs = networkResponse.networkTimeMs;
                // This is the current timeout times the current retry count. With RequestManager's
                // policy of 80000 ms and 0 retries it is 0, so any positive networkTimeMs counts
                // as over it. Both outcomes report FAIL_NET_FAULT.
                int count = getRetryPolicy().getCurrentTimeout() * getRetryPolicy().getCurrentRetryCount();
                if (networkTimeMs > count) {//超时
                    onFail(FAIL_NET_FAULT, errorInfo, getTag());
                } else {
                    onFail(FAIL_NET_FAULT, errorInfo, getTag());
                }
            }
        } else {//无网络
            // A missing reply also maps to FAIL_NET_FAULT; FAIL_NO_NET is raised by RequestManager
            // before a request is queued.
            onFail(FAIL_NET_FAULT, errorInfo, getTag());
        }
    }

    /**
     * 解析
     * 3333	null	返回数据为空
     * 3331	data encode	数据转码（utf-8）错误
     * 3332	data encode null	数据转码null
     */
    @Override
    protected Response<ResponseEntity<T>> parseNetworkResponse(NetworkResponse response) {

        byte[] data = response.data;
        // A null body is reported as FAIL_DATA_EMPTY through deliverResponse rather than as a
        // Volley error.
        if (data == null) {//data==null
            return Response.success(createResponseEntity(response, FAIL_DATA_EMPTY, "data_empty", 1), HttpHeaderParser.parseCacheHeaders(response));
        }

        String jsonItem = null;

        try {

            String jsonStr = new String(data, "utf8");

            if (jsonStr != null) {
                Gson gson = new Gson();

                // Gson fills the raw ResponseEntity class, so the typed element is not built here;
                // it comes from jsonToObj below.
                ResponseEntity<T> responseEntity = gson.fromJson(jsonStr, ResponseEntity.class);

                if (responseEntity != null) {
                    // The "response" field is re-read with org.json as text, so an object value
                    // reaches jsonToObj as its JSON string: {"response":{"id":1}} gives {"id":1}.
                    responseEntity.setResponse(getResponseStr(jsonStr));
                    responseEntity.setResponseStr(jsonStr);
                    responseEntity.setNetworkResponse(response);
                    jsonItem = responseEntity.getResponse();//报文数据

                    if (jsonItem != null && !"".equals(jsonItem)) {
                        // jsonToObj runs here on Volley's worker thread, not on the main thread.
                        T t = jsonToObj(jsonItem);
                        responseEntity.setResponseElement(t);
                        L.e(Tag, "t:" + t);
                    }
                }
                return Response.success(responseEntity, HttpHeaderParser.parseCacheHeaders(response));
            } else {

                return Response.success(createResponseEntity(response, FAIL_DATA_ENCODE_NULL, "data_encode", 1), HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.success(createResponseEntity(response, FAIL_DATA_ENCODE, "data_encode", 1), HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            e.printStackTrace();
            // RuntimeException covers Gson syntax errors and anything thrown by the listener's
            // jsonToObj; both become FAIL_JSON_PARSER.
            return Response.success(createResponseEntity(response, FAIL_JSON_PARSER, "json_parser", 1), HttpHeaderParser.parseCacheHeaders(response));
        }

    }

    /**
     * Returns null when the text is not a JSON object or has no "response" key, which leaves the
     * element unset.
     */
    private String getResponseStr(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("response")) {
                String response = jsonObject.getString("response");
                return response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    @NonNull
    private ResponseEntity<T> createResponseEntity(NetworkResponse response, int code, String info, int errorType) {

        ResponseEntity responseEntity = new ResponseEntity();
        ResponseError ResponseError = new ResponseError();
        ResponseError.setErrorCode(code);
        ResponseError.setErrorInfo(info);
        ResponseError.setErrorType(errorType);
        responseEntity.setError(ResponseError);
        responseEntity.setNetworkResponse(response);

        return responseEntity;

    }


    public T jsonToObj(String str) {
        return onRequestListener.jsonToObj(str);
    }

    /**
     * Logs, then forwards. RequestManager also calls this directly, on its calling thread, for the
     * no-network case.
     */
    public void onFail(int errorCode, Object errorInfo, Object tag) {
        L.e("response", "failCode=" + errorCode + "--arg=" + errorInfo + "--tag=" + tag);
        onRequestListener.onFail(errorCode, errorInfo, tag);
    }

    /**
     * RequestManager calls this before the request is queued.
     */
    public void onStart(Object tag) {
        onRequestListener.onStart(tag);
    }

    public void onResponse(ResponseEntity<T> responseEntity, Object tag) {
        L.e("response", "response=" + responseEntity + "--tag=" + tag);
        onRequestListener.onResponse(responseEntity, tag);
    }


}
