package com.lanverix.activity;

import android.view.View;

class PayDialogCancelListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayDialogCancelListener(PayCenterActivity paramPayCentActivity) {
        this.payActivity = paramPayCentActivity;
    }

    public void onClick(View paramView) {
        this.payActivity.bindPhoneDialog.dismiss();
        if (this.payActivity.countDownTimer != null) {
            this.payActivity.countDownTimer.cancel();
            this.payActivity.countDownTimer = null;
        }
    }
}
