/*
 * Dialog key listener that cancels and clears the SMS countdown on back. Both the press and the
 * release have repeat count 0, so the null check makes the second call do nothing. It always
 * returns false, so the dialog still handles the key itself.
 */
package com.lanverix.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PayDialogKeyListener implements DialogInterface.OnKeyListener {
    final PayCenterActivity payActivity;

    PayDialogKeyListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0) && (this.payActivity.countDownTimer != null)) {
            this.payActivity.countDownTimer.cancel();
            this.payActivity.countDownTimer = null;
        }
        return false;
    }
}
