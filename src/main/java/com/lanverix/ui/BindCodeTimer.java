/*
 * Counts down for BindCodeCallback: each tick writes the remaining seconds on BindPhoneFragment's
 * code button, and onFinish restores its original background, clickability and label.
 */
package com.lanverix.ui;

import android.os.CountDownTimer;

import com.lanverix.utils.ResourceUtil;

class BindCodeTimer extends CountDownTimer {
    /**
     * Used only to reach its fragment field, which holds the button and the package name.
     */
    final BindCodeCallback sender;

    BindCodeTimer(BindCodeCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        sender = callback;
    }

    @Override
    public void onFinish() {
        // The null check guards both timer callbacks, since the timer keeps running for 60 seconds
        // after the request that started it.
        if (sender.fragment.getCodeButton != null) {
            int drawable = ResourceUtil.getResourceId(sender.fragment.packageName, "drawable", "bg_pwd_org_style");
            sender.fragment.getCodeButton.setBackgroundResource(drawable);
            sender.fragment.getCodeButton.setClickable(true);
            sender.fragment.getCodeButton.setText("获取验证码");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (sender.fragment.getCodeButton != null) {
            // millisUntilFinished is the remaining time; integer division drops the rest. For
            // example, 45300 ms shows "重新获取(45)".
            sender.fragment.getCodeButton.setText("重新获取(" + millisUntilFinished / 1000L + ")");
        }
    }
}
