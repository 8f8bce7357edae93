/*
 * Holds two independent booleans, result and success, both false until set; neither setter changes
 * the other field.
 */
package com.daldalor.bean;

/**
 * A yes/no answer.
 */
public class ResultBean {
    private boolean result;
    private boolean success;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
