/*
 * Countdown shown on the get-code view after an SMS code is sent. It reaches the activity through
 * the SmsCodeCallback that created it. Each tick shows the whole seconds left, and on finish the
 * view gets back its original background, text and clickability.
 */
package com.lanverix.activity;

import android.os.CountDownTimer;

import com.lanverix.utils.ResourceUtil;

class SmsCountDownTimer extends CountDownTimer {
    final SmsCodeCallback owner;

    SmsCountDownTimer(SmsCodeCallback callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = callback;
    }

    public void onFinish() {
        if (this.owner.payActivity.bindPhoneGetCodeTv != null) {
            int r_pwd_org_style = ResourceUtil.getResourceId(this.owner.payActivity.getPackageName(), "drawable", "bg_pwd_org_style");
            this.owner.payActivity.bindPhoneGetCodeTv.setBackgroundResource(r_pwd_org_style);
            this.owner.payActivity.bindPhoneGetCodeTv.setClickable(true);
            this.owner.payActivity.bindPhoneGetCodeTv.setText("获取验证码");
        }
    }

    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 45300 ms left shows as 45.
        if (this.owner.payActivity.bindPhoneGetCodeTv != null)
            this.owner.payActivity.bindPhoneGetCodeTv.setText("重新获取(" + millisUntilFinished / 1000L + ")");
    }
}
