package com.lanverix.ui;

import android.os.CountDownTimer;

import com.lanverix.utils.ResourceUtil;

/**
 * Countdown for getCodeButton. It reaches the fragment through the callback it was started from.
 */
class BindCodeTimer extends CountDownTimer {
    final BindCodeCallback sender;

    BindCodeTimer(BindCodeCallback callback, long l, long i) {
        super(l, i);
        sender = callback;
    }

    @Override
    public void onFinish() {
        // The field is read again on each call because the timer keeps running after the click.
        if (sender.fragment.getCodeButton != null) {
            Integer drawable = ResourceUtil.getResourceId(sender.fragment.packageName, "drawable", "bg_pwd_org_style");
            sender.fragment.getCodeButton.setBackgroundResource(drawable);
            sender.fragment.getCodeButton.setClickable(true);
            sender.fragment.getCodeButton.setText("获取验证码");
        }
    }

    @Override
    public void onTick(long l) {
        if (sender.fragment.getCodeButton != null) {
            // l is the remaining time in milliseconds; integer division drops the rest. For
            // example, 45300 ms shows "重新获取(45)".
            sender.fragment.getCodeButton.setText("重新获取(" + l / 1000L + ")");
        }
    }
}
