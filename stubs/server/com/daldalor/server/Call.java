// Stand-in for the app's backend (which can't be had here): one request as the handlers see it,
// with the helpers they share to read parameters and to build answers.
package com.daldalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One cmd call: its name, its "parameters" object, the account its token belongs to (null when
 * the request carries no valid token) and the server's state.
 */
final class Call {

    /** A business error: answered as {"response": null, "error": {"errorType": 0, ...}}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** Codes of the business errors. 401 is the one the app reads as "token invalid, log in again". */
    static final int BAD_PARAM = 400;
    static final int TOKEN_INVALID = 401;
    static final int NOT_FOUND = 404;
    static final int REFUSED = 409;

    final String cmd;
    /** The whole request (cmd, parameters, appVersion, deviceInfo...). */
    final JsonObject req;
    final JsonObject p;
    final State.Account user;
    final State st;

    Call(String cmd, JsonObject req, JsonObject parameters, State.Account user, State st) {
        this.cmd = cmd;
        this.req = req;
        this.p = parameters == null ? new JsonObject() : parameters;
        this.user = user;
        this.st = st;
    }

    /** The logged-in account; a call without one is refused with 401. */
    State.Account me() {
        if (user == null) {
            throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }

    // ------------------------------------------------------------------ parameters

    /** The parameter as text (numbers and booleans as written, objects as JSON), or null. */
    String s(String key) {
        return text(p.get(key));
    }

    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        return e.toString();
    }

    /** A parameter that must be present and non-empty. */
    String need(String key) {
        String v = s(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(BAD_PARAM, "缺少参数: " + key);
        }
        return v.trim();
    }

    int i(String key, int def) {
        String v = s(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_PARAM, "参数错误: " + key);
        }
    }

    double d(String key, double def) {
        String v = s(key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(BAD_PARAM, "参数错误: " + key);
        }
    }

    double needD(String key) {
        need(key);
        return d(key, 0);
    }

    boolean b(String key, boolean def) {
        String v = s(key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** A list parameter; a missing one is empty. A JSON text holding a list is read too. */
    JsonArray arr(String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        if (e.isJsonPrimitive()) {
            String t = e.getAsString().trim();
            if (t.startsWith("[")) {
                return State.GSON.fromJson(t, JsonArray.class);
            }
            JsonArray one = new JsonArray();
            for (String part : t.split(",")) {
                if (!part.trim().isEmpty()) {
                    one.add(part.trim());
                }
            }
            return one;
        }
        throw new Fail(BAD_PARAM, "参数错误: " + key);
    }

    /** The texts of a list parameter. */
    List<String> strings(String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(key)) {
            String t = text(e);
            if (t != null && !t.isEmpty()) {
                out.add(t);
            }
        }
        return out;
    }

    /** An object parameter (or one given as JSON text); null when missing. */
    JsonObject obj(String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
            return State.GSON.fromJson(e.getAsString(), JsonObject.class);
        }
        throw new Fail(BAD_PARAM, "参数错误: " + key);
    }

    /**
     * The city the request names (in its parameters or the request itself), kept as the buyer's
     * city; a request that names none is answered for the city the buyer's requests last named
     * (the buyer known by account, else by device), else for the first open city.
     */
    String cityId() {
        String c = s("cityId");
        if (c == null || c.isEmpty()) {
            c = text(req == null ? null : req.get("cityId"));
        }
        String device = text(req == null ? null : req.get("clientIdentifierCode"));
        if (c == null || c.isEmpty() || st.region(c) == null) {
            c = user == null ? null : st.buyerCities.get("a" + user.accountId);
            c = c == null && device != null ? st.buyerCities.get("d" + device) : c;
            return c == null ? st.defaultCityId() : c;
        }
        if (user != null) {
            st.buyerCities.put("a" + user.accountId, c);
        }
        if (device != null) {
            st.buyerCities.put("d" + device, c);
        }
        return c;
    }

    /** Absolute URL on this server for a path such as "/img/x.png" (kept when already absolute). */
    String url(String path) {
        return st.url(path);
    }

    // ------------------------------------------------------------------ answers

    /** An ordered JSON object from key/value pairs; null values are left out when written. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    static Map<String, Object> ok() {
        return o("success", true, "result", true);
    }

    /**
     * One page of a list, in the shape the app's ContentEntity reads (a Spring page): the page
     * number comes from "pageNumber" (from 0), the size from "pageSize".
     */
    <T> Map<String, Object> page(List<T> all, int defaultSize) {
        int size = Math.max(1, i("pageSize", defaultSize));
        int number = Math.max(0, i("pageNumber", 0));
        return page(all, number, size);
    }

    static <T> Map<String, Object> page(List<T> all, int number, int size) {
        int from = Math.min(all.size(), number * size);
        int to = Math.min(all.size(), from + size);
        List<T> content = from < to ? new ArrayList<>(all.subList(from, to)) : Collections.<T>emptyList();
        int totalPages = (all.size() + size - 1) / size;
        return o("content", content,
                "number", number,
                "size", size,
                "numberOfElements", content.size(),
                "totalElements", all.size(),
                "totalPages", totalPages,
                "first", number == 0,
                "last", number >= totalPages - 1);
    }
}
