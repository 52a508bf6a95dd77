/*
 * A dialog key listener that marks the pay center's payment as finished when the back key is
 * pressed.
 */
package com.lanverix.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PayCenterKeyListener implements DialogInterface.OnKeyListener {
    final PayCenterActivity activity;

    PayCenterKeyListener(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Requiring a repeat count of zero limits this to the first back event, not to
        // auto-repeats while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activity.payFinished = true;
        }
        // Returning false leaves the event unconsumed, so the dialog's default back handling still
        // runs.
        return false;
    }
}
