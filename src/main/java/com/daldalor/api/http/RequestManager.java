/*
 * Holds one process-wide Volley RequestQueue and queues HttpRequest objects on it. init must run
 * with a Context before request or cancel, since both use mRequestQueue directly. Each request
 * overload tags the request, calls onStart and sets a single-attempt 80-second retry policy before
 * adding it. The protected one checks connectivity first.
 */
package com.daldalor.api.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.daldalor.api.utils.NetworkUtil;

public class RequestManager {

    private static final String CHARSET_UTF_8 = "UTF-8";

    private String Tag = "RequestManager";
    private RequestQueue mRequestQueue = null;

    private static RequestManager instance = null;

    private RequestManager() {
    }

    /**
     * 只需要初始化一次 context
     *
     * @param context
     */
    public void init(Context context) {
        // Calling init again replaces the queue; requests already in the old one can no longer be
        // cancelled through cancel.
        mRequestQueue = Volley.newRequestQueue(context);
    }


    public static RequestManager getInstance() {

        if (instance == null) {
            synchronized (RequestManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void request(Request<T> request) {
        mRequestQueue.add(request);
    }

    public void cancel(Object tag) {
        if (tag != null) {
            // Volley cancels every queued request whose tag equals this one; a null tag is
            // ignored.
            mRequestQueue.cancelAll(tag);
        }
    }


    public void request(Object tag, HttpRequest httpRequest) {
        if (httpRequest != null) {
            httpRequest.onStart(tag);
            // DefaultRetryPolicy(80000, 0, 1.0f) allows a single attempt with an 80-second
            // timeout.
            httpRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_COUNT, RETRY_TIMES, 1.0f));
            httpRequest.setTag(tag);
            request(httpRequest);
        }
    }


    public static final int RETRY_TIMES = 0;
    public static final int TIMEOUT_COUNT = 80 * 1000;


    protected <T> void request(Object data, Object tag, OnRequestListener<T> onRequestListener) {

        HttpRequest<T> httpRequest = new HttpRequest(data, onRequestListener);


        httpRequest.onStart(tag);

        // With no network, FAIL_NO_NET is reported and the request is not queued.
        if (NetworkUtil.isNetworkAvailable()) {
            httpRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_COUNT, RETRY_TIMES, 1.0f));
            httpRequest.setTag(tag);

        } else {
            // onStart has already run, so the listener sees start followed by this failure with
            // null info.
            httpRequest.onFail(HttpRequest.FAIL_NO_NET, null, tag);
            return;
        }
        getInstance().request(httpRequest);
    }

}
