/*
 * Callbacks for a payment's three outcomes: success, pending confirmation, and error with a code
 * and message.
 */
package com.lanverix.utils;

/**
 * 第三方支付结果回调，在主线程回调
 */
public interface PayResultListener {

    /** 支付成功 */
    void onStart();

    /** 支付结果确认中 */
    void onInfo(String msg);

    void onError(String code, String msg);
}
