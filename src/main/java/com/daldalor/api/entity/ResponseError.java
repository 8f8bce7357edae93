package com.daldalor.api.entity;

/**
 * The "error" part of an answer. errorType 0 (the default, also when the server leaves it out)
 * is a business error from the server, passed on with its errorCode and errorInfo; errorType 1
 * marks a failure found while reading the answer locally (HttpRequest's 3331/3332/3333).
 */
public class ResponseError {

    private int errorType;
    private int errorCode;
    private String errorInfo;

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        return "ResponseError{" +
                "errorType=" + errorType +
                ", errorCode=" + errorCode +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}
