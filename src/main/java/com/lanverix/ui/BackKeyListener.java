/*
 * Dialog key listener that finishes the host activity on Back and returns true for every key, so
 * the dialog consumes all key events.
 */
package com.lanverix.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final LoginFragment owner;

    BackKeyListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.getActivity().finish();
        }
        return true;
    }
}
