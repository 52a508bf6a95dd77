/*
 * Click handler that only asks PayCenterActivity to send an SMS verification code through
 * sendSmsCode.
 */
package com.lanverix.activity;

import android.view.View;

class PayButtonClickListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayButtonClickListener(PayCenterActivity payCenterActivity) {
        this.payActivity = payCenterActivity;
    }

    public void onClick(View v) {
        this.payActivity.sendSmsCode();
    }
}
