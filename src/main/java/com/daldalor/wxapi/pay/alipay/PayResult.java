package com.daldalor.wxapi.pay.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of Alipay's PayTask.pay, a string of the form
 * "resultStatus={9000};memo={...};result={...}". A part that is missing stays null.
 */
public class PayResult {
    private static final Pattern PART = Pattern.compile(
            "(resultStatus|memo|result)=\\{(.*?)\\}(?=;(?:resultStatus|memo|result)=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = PART.matcher(rawResult.trim());
        while (m.find()) {
            String key = m.group(1);
            if ("resultStatus".equals(key)) {
                resultStatus = m.group(2);
            } else if ("memo".equals(key)) {
                memo = m.group(2);
            } else {
                result = m.group(2);
            }
        }
    }

    /**
     * 9000 paid, 8000 being processed, 4000 failed, 6001 left by the buyer, 6002 network error.
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The signed data to verify.
     */
    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
