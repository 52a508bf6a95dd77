/*
 * Dialog key listener that swallows the back key. It returns true for back events whose repeat
 * count is 0, so the dialog never handles that press, and false for every other key.
 */
package com.lanverix.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginBackKeyListener implements DialogInterface.OnKeyListener {
    final DDGameLoginActivity loginActivity;

    LoginBackKeyListener(DDGameLoginActivity activity) {
        this.loginActivity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        boolean consumed;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
            consumed =true;
        }else{
            consumed=false;
        }
        return consumed;
    }
}
