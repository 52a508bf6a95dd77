/*
 * Click handler that closes bindPhoneDialog and stops any running SMS countdown. It clears the
 * field so the other listeners see no timer and a later request can start a new one.
 */
package com.lanverix.activity;

import android.view.View;

class PayDialogCancelListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayDialogCancelListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    public void onClick(View v) {
        this.payActivity.bindPhoneDialog.dismiss();
        if (this.payActivity.countDownTimer != null) {
            this.payActivity.countDownTimer.cancel();
            this.payActivity.countDownTimer = null;
        }
    }
}
