// Stand-in for the ipaynow WeChat pay plug-in (a billing service, not rebuilt). It answers every
// payment as cancelled ("02"), unless a test's own call to answerPaid(true) makes it answer paid.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.manager.route.a.a_2;

public class WechatPayPlugin {

    private static final WechatPayPlugin instance = new WechatPayPlugin();
    private static boolean paid;
    private Activity activity;
    private a_2 receiver;

    public static WechatPayPlugin getInstance() {
        return instance;
    }

    /** For tests only. */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public WechatPayPlugin init(Activity activity) {
        this.activity = activity;
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(a_2 receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Unlike the real plug-in, payParam is ignored and nothing is opened. The fixed result goes on
     * the UI thread to the receiver set before this call.
     */
    public void pay(String payParam) {
        final a_2 target = receiver;
        final com.ipaynow.wechatpay.plugin.manager.route.dto.a_2 result = paid
                ? new com.ipaynow.wechatpay.plugin.manager.route.dto.a_2("00", "", "")
                : new com.ipaynow.wechatpay.plugin.manager.route.dto.a_2("02", "", "用户取消");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                target.a(result);
            }
        });
    }
}
