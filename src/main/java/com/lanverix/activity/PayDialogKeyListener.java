package com.lanverix.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PayDialogKeyListener implements DialogInterface.OnKeyListener {
    final PayCenterActivity payActivity;

    PayDialogKeyListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == 4) && (keyEvent.getRepeatCount() == 0) && (this.payActivity.countDownTimer != null)) {
            this.payActivity.countDownTimer.cancel();
            this.payActivity.countDownTimer = null;
        }
        return false;
    }
}
