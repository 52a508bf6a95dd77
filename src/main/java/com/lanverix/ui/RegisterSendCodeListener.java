/*
 * Forwards each single click on the register screen's send-code view to
 * RegisterFragment.sendPhoneCode, which checks the phone field before posting.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class RegisterSendCodeListener extends NoDuplicateClickListener {
    final RegisterFragment fragment;

    RegisterSendCodeListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        fragment.sendPhoneCode();
    }
}
