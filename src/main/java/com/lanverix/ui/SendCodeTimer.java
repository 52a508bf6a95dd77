/*
 * Counts 60 seconds for SendCodeCallback: each tick writes the remaining seconds on
 * RegisterFragment's send-code view, and onFinish unlocks the view and restores its background and
 * label.
 */
package com.lanverix.ui;

import android.os.CountDownTimer;

import com.lanverix.utils.ResourceUtil;

class SendCodeTimer extends CountDownTimer {
    /**
     * Used only to reach its fragment field, which holds the send-code view and the package name.
     */
    final SendCodeCallback sender;

    SendCodeTimer(SendCodeCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        sender = callback;
    }

    @Override
    public void onFinish() {
        // Both callbacks check the field because the timer keeps running for up to 60 seconds
        // after the request that started it.
        if(sender.fragment.sendCodeView != null){

            sender.fragment.sendCodeView.setClickable(true);
            int drawable = ResourceUtil.getResourceId(sender.fragment.packageName, "drawable", "bg_pwd_org_style");
            sender.fragment.sendCodeView.setBackgroundResource(drawable);
            sender.fragment.sendCodeView.setText("获取验证码");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(sender.fragment.sendCodeView != null){
            // millisUntilFinished is the remaining time; integer division drops the rest. For
            // example, 45300 ms shows "重新获取(45)".
            sender.fragment.sendCodeView.setText("重新获取("+ millisUntilFinished / 1000+")");
        }
    }
}
