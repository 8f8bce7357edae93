package com.daldalor.jsbridge;

/**
 * Receives the answer to a bridge message: the page's answer to a native callHandler/send, or,
 * handed to a BridgeHandler, the way to answer the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
