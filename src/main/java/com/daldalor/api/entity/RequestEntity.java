package com.daldalor.api.entity;

import com.google.gson.GsonBuilder;

import java.util.HashMap;

/**
 * One request to the backend: the command (cmd such as "wr-account/account/login"), its
 * parameters, the city when one is set, and the client details that ApplicationHelper stamps on every request. Serialized
 * whole with Gson, so field names are the JSON keys; toString() is the JSON body that HttpRequest
 * posts. Null fields are left out of the body.
 */
public class RequestEntity<T> {

    protected String cmd;
    protected T parameters;
    private String cityId;
    private String clientIdentifierCode;
    private String appDomain;
    private String appVersion;
    private HashMap<String, Object> deviceInfo;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * The buyer's city, sent beside the parameters for commands whose answer depends on it.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Callers pass any parameter object (a Map or a bean), whatever T they named: T is only
     * bound where a subclass fixes it (RequestEntityMap fills a Map).
     */
    @SuppressWarnings("unchecked")
    public void setParameters(Object parameters) {
        this.parameters = (T) parameters;
    }

    public void setClientIdentifierCode(String clientIdentifierCode) {
        this.clientIdentifierCode = clientIdentifierCode;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

    /**
     * null leaves the version out of the body.
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public HashMap<String, Object> getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(HashMap<String, Object> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * The JSON body of the request. parameters is written with its runtime type, so a Map, a
     * bean or a String all come out as they are; characters such as '=' and '<' are written
     * plainly, not as unicode escapes.
     */
    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
