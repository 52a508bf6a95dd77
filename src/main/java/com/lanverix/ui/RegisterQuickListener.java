/*
 * Forwards each single click on the register screen's quick-try row to
 * RegisterFragment.quickRegister, which posts the request without reading any input.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class RegisterQuickListener extends NoDuplicateClickListener {
    final RegisterFragment fragment;

    RegisterQuickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        fragment.quickRegister();
    }
}
