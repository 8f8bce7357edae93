package com.daldalor.api.entity;

import com.android.volley.NetworkResponse;

/**
 * A parsed answer {"response": ..., "error": {...}}. Gson fills only error; the other fields are
 * transient and set by HttpRequest: response is the raw text of the "response" member,
 * responseElement what the listener's jsonToObj made of it, responseStr the whole answer text.
 */
public class ResponseEntity<T> {

    private ResponseError error;

    private transient String response;
    private transient T responseElement;
    private transient String responseStr;
    private transient NetworkResponse networkResponse;

    public ResponseError getError() {
        return error;
    }

    public void setError(ResponseError error) {
        this.error = error;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public T getResponseElement() {
        return responseElement;
    }

    public void setResponseElement(T responseElement) {
        this.responseElement = responseElement;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }

    @Override
    public String toString() {
        return "ResponseEntity{" +
                "error=" + error +
                ", response=" + response +
                ", responseElement=" + responseElement +
                '}';
    }
}
