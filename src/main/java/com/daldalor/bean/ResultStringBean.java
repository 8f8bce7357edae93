/*
 * Wraps one string result, read through isResult and set through setResult.
 */
package com.daldalor.bean;

public class ResultStringBean {
    String result;

    public String isResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
