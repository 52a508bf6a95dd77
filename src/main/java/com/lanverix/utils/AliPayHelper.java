/*
 * Runs PayTask.pay on a new background thread, which keeps the UI thread free while it runs, then
 * hands the result text to the listener on the UI thread. Fields are parsed out of the result:
 * status 9000 calls onStart, 8000 calls onInfo with the memo, and any other status, including a
 * missing one, calls onError.
 */
package com.lanverix.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程调用 PayTask，结果回到主线程
 */
public class AliPayHelper {

    private final Activity activity;
    private PayResultListener payResultListener;

    public AliPayHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPayResultListener(PayResultListener listener) {
        this.payResultListener = listener;
    }

    public void pay(final String payParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(payParam, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    /** result 形如 resultStatus={9000};memo={...};result={...} */
    private void deliver(String result) {
        // With no listener the result is dropped. The field is read at delivery time, so a
        // listener set after pay starts still receives the result.
        if (payResultListener == null) {
            return;
        }
        String status = field(result, "resultStatus");
        String memo = field(result, "memo");
        if ("9000".equals(status)) {
            payResultListener.onStart();
        } else if ("8000".equals(status)) {
            payResultListener.onInfo(memo);
        } else {
            payResultListener.onError(status, memo);
        }
    }

    private static String field(String result, String name) {
        if (result == null) {
            return "";
        }
        // Example: for resultStatus={9000};memo={ok}, the part memo={ok} matches "memo={", and the
        // text from after that prefix to before the last brace, ok, is returned; no match gives
        // "".
        for (String part : result.split(";")) {
            if (part.startsWith(name + "={") && part.endsWith("}")) {
                return part.substring(name.length() + 2, part.length() - 1);
            }
        }
        return "";
    }
}
