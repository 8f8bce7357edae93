package com.daldalor.api.http;

import com.daldalor.api.entity.ResponseEntity;

/**
 * Callbacks for HttpRequest: jsonToObj converts the "response" text on Volley's worker thread; the
 * rest report outcomes.
 */
public interface OnRequestListener<T> {

    void onStart(Object tag);

    T jsonToObj(String str);

    void onFail(int errorCode, Object errorInfo, Object tag);

    void onResponse(ResponseEntity<T> responseEntity, Object tag);

    void onResponseError(int code, Object arg, Object tag);


}
