// Stand-in for the Alipay SDK (a billing service that can't be reached here): there is no Alipay
// app or account to pay with, so every payment ends unpaid, with the answer Alipay gives when the
// buyer leaves the payment: resultStatus 6001.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers in Alipay's result form, resultStatus={..};memo={..};result={..}. Like the SDK's it
     * blocks, so it is called off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
