// Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). It answers every payment
// unpaid (6001, cancelled), unless a test's own call to answerPaid(true) makes it answer paid
// (9000). While it works it shows the SDK's loading dialog.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.i.a_2;

public class PayTask {

    private static boolean paid;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Called off the main thread; returns resultStatus={N};memo={...};result={...}. */
    public String pay(String orderInfo, boolean showLoading) {
        a_2 loading = new a_2(activity, "正在支付...");
        if (showLoading) {
            loading.show();
        }
        try {
            // Unlike the real SDK, orderInfo is sent nowhere; it is only echoed into the result of
            // a paid answer.
            if (paid) {
                return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
            }
            return "resultStatus={6001};memo={用户中途取消};result={}";
        } finally {
            if (showLoading) {
                loading.dismiss();
            }
        }
    }
}
