package com.daldalor.jsbridge;

/**
 * Native side of a handler the page calls by name (or the default handler for messages with no
 * name). data is the message's data as text; answer through function, once.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
