package com.daldalor.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView with a two-way message bridge to its page.
 * <p>
 * Messages are JSON objects: {@code handlerName} (absent for the default handler), {@code data},
 * and {@code callbackId} when the sender wants an answer; an answer is
 * {@code {"responseId": <callbackId>, "responseData": ...}}.
 * <p>
 * Page to native: when the page has queued messages it navigates a hidden frame to
 * {@code yy://__QUEUE_MESSAGE__/}; the native side then asks for the queue, and the page answers
 * with {@code yy://return/_fetchQueue/<URI-encoded JSON array of messages>}. BridgeWebViewClient
 * routes both URLs here. Each message goes to the handler registered under its name (or the default
 * handler); what the handler passes to its CallBackFunction is sent back as the answer.
 * <p>
 * Native to page: callHandler passes the message to
 * {@code WebViewJavascriptBridge._handleMessageFromNative(json)} in the page. Messages sent
 * while a page loads wait until BridgeWebViewClient.onPageFinished has put the bridge's script
 * into the page; answers to the page's own messages go at once.
 */
public class BridgeWebView extends WebView {

    static final String SCHEME = "yy://";
    static final String RETURN_DATA = SCHEME + "return/";
    static final String QUEUE_HAS_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    static final String FETCH_QUEUE = "_fetchQueue";

    private static final String TAG = "BridgeWebView";
    private static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    private static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromNative('%s');";

    /**
     * The page side of the bridge, put into every loaded page. It defines
     * window.WebViewJavascriptBridge with init(defaultHandler), registerHandler(name, handler),
     * callHandler(name, data, callback) and send(data, callback), then fires the document event
     * "WebViewJavascriptBridgeReady".
     */
    static final String BRIDGE_JS = ""
            + "(function() {"
            + "  if (window.WebViewJavascriptBridge) { return; }"
            + "  var frame = document.createElement('iframe');"
            + "  frame.style.display = 'none';"
            + "  document.documentElement.appendChild(frame);"
            + "  var sendQueue = [];"
            + "  var waitingForInit = [];"
            + "  var handlers = {};"
            + "  var callbacks = {};"
            + "  var defaultHandler = null;"
            + "  var nextId = 1;"
            + "  function doSend(message, callback) {"
            + "    if (callback) {"
            + "      var id = 'cb_' + (nextId++) + '_' + new Date().getTime();"
            + "      callbacks[id] = callback;"
            + "      message.callbackId = id;"
            + "    }"
            + "    sendQueue.push(message);"
            + "    frame.src = '" + QUEUE_HAS_MESSAGE + "';"
            + "  }"
            + "  function dispatch(message) {"
            + "    setTimeout(function() {"
            + "      if (message.responseId) {"
            + "        var callback = callbacks[message.responseId];"
            + "        if (callback) { delete callbacks[message.responseId]; callback(message.responseData); }"
            + "        return;"
            + "      }"
            + "      var respond = function() {};"
            + "      if (message.callbackId) {"
            + "        var callbackId = message.callbackId;"
            + "        respond = function(data) { doSend({responseId: callbackId, responseData: data}); };"
            + "      }"
            + "      var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;"
            + "      if (handler) { handler(message.data, respond); }"
            + "    });"
            + "  }"
            + "  var bridge = {"
            + "    init: function(handler) {"
            + "      defaultHandler = handler;"
            + "      var waiting = waitingForInit; waitingForInit = null;"
            + "      for (var i = 0; waiting && i < waiting.length; i++) { dispatch(waiting[i]); }"
            + "    },"
            + "    registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "    callHandler: function(name, data, callback) { doSend({handlerName: name, data: data}, callback); },"
            + "    send: function(data, callback) { doSend({data: data}, callback); },"
            + "    _fetchQueue: function() {"
            + "      var json = JSON.stringify(sendQueue); sendQueue = [];"
            + "      frame.src = '" + RETURN_DATA + FETCH_QUEUE + "/' + encodeURIComponent(json);"
            + "    },"
            + "    _handleMessageFromNative: function(json) {"
            + "      var message = JSON.parse(json);"
            + "      if (waitingForInit && !message.handlerName && !message.responseId) { waitingForInit.push(message); }"
            + "      else { dispatch(message); }"
            + "    }"
            + "  };"
            + "  window.WebViewJavascriptBridge = bridge;"
            + "  var ready = document.createEvent('Events');"
            + "  ready.initEvent('WebViewJavascriptBridgeReady');"
            + "  ready.bridge = bridge;"
            + "  document.dispatchEvent(ready);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    /** Messages for the page sent before it loaded; null once the bridge is in the page. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Users set their own subclass of BridgeWebViewClient; this one keeps the bridge working
        // when they don't.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * The page's callHandler(name, ...) runs handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null && handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Runs for the page's messages that have no handler name (the page's send(data, ...)).
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Calls the page's handler registered under handlerName with data; its answer goes to
     * callBack (which may be null when no answer is wanted).
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "message not built", e);
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        runJavascript(String.format(JS_HANDLE_MESSAGE, escapeForJsString(message.toString())));
    }

    /**
     * Called by BridgeWebViewClient when a new page starts loading: until it has loaded, messages
     * for it wait.
     */
    void onPageStarting() {
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /**
     * Called by BridgeWebViewClient when a page has loaded: puts the bridge into the page and then
     * delivers the messages sent before.
     */
    void onPageLoaded() {
        runJavascript(BRIDGE_JS);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * The page signalled queued messages: ask it for them. It answers with a yy://return/ URL.
     */
    void flushMessageQueue() {
        runJavascript(JS_FETCH_QUEUE);
    }

    /**
     * Handles a decoded yy://return/_fetchQueue/&lt;JSON array&gt; URL: the page's queue of
     * messages. Other names are not part of this bridge and are ignored.
     */
    void handlerReturnData(String url) {
        String prefix = RETURN_DATA + FETCH_QUEUE + "/";
        if (url.startsWith(prefix)) {
            receiveMessages(url.substring(prefix.length()));
        } else {
            Log.w(TAG, "unknown bridge url " + url);
        }
    }

    /**
     * Handles the page's messages, a JSON array: answers go to the callbacks of earlier
     * callHandler calls, the others to the registered handlers, whose answers are sent back
     * to the page under the message's callbackId.
     */
    public void receiveMessages(String json) {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad message queue from page: " + json, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            String responseId = message.optString("responseId", "");
            if (!responseId.isEmpty()) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(text(message, "responseData"));
                }
                continue;
            }
            final String callbackId = message.optString("callbackId", "");
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId.isEmpty()) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data == null ? JSONObject.NULL : data);
                    } catch (JSONException e) {
                        Log.e(TAG, "response not built", e);
                        return;
                    }
                    // The page that asked has the bridge, so the answer goes out at once.
                    dispatchMessage(response);
                }
            };
            String handlerName = message.optString("handlerName", "");
            BridgeHandler handler = handlerName.isEmpty() ? defaultHandler : messageHandlers.get(handlerName);
            if (handler != null) {
                handler.handler(text(message, "data"), responseFunction);
            } else {
                Log.w(TAG, "no handler for message " + message);
            }
        }
    }

    /** A field as text: strings as they are, objects and arrays as JSON, null when absent. */
    private static String text(JSONObject message, String key) {
        Object value = message.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /**
     * Runs script in the page on the main thread.
     */
    private void runJavascript(final String script) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    runJavascript(script);
                }
            });
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Escapes text for a single-quoted JavaScript string literal.
     */
    static String escapeForJsString(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
