/*
 * Forwards each single click on the register button to RegisterFragment.submitRegister, which
 * validates the form for the selected tab and posts it.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class RegisterSubmitListener extends NoDuplicateClickListener {
    final RegisterFragment fragment;

    RegisterSubmitListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        fragment.submitRegister();
    }
}
