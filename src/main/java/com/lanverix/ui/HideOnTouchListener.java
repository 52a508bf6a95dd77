/*
 * Touch listener that hides the saved-account dropdown on any touch and returns false, so the
 * touched view still handles the event.
 */
package com.lanverix.ui;

import android.view.MotionEvent;
import android.view.View;

class HideOnTouchListener implements View.OnTouchListener {
    final LoginFragment owner;

    HideOnTouchListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.accountListView.setVisibility(View.GONE);
        return false;
    }
}
