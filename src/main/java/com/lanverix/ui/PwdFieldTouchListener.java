/*
 * Clears the password field on the first touch after a failed login set autoFillPending, then
 * resets the flag; it returns false so the touch proceeds normally.
 */
package com.lanverix.ui;

import android.view.MotionEvent;
import android.view.View;

class PwdFieldTouchListener implements View.OnTouchListener {
    final LoginFragment owner;

    PwdFieldTouchListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.autoFillPending) {
            owner.autoFillPending = false;
            owner.pwdInput.setText("");
        }
        return false;
    }
}
