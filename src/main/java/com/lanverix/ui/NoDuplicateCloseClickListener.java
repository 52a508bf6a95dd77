/*
 * Click handler built on NoDuplicateClickListener whose onSingleClick starts the fragment's device
 * login through requestDeviceLogin.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class NoDuplicateCloseClickListener extends NoDuplicateClickListener {
    final LoginFragment owner;

    NoDuplicateCloseClickListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        owner.requestDeviceLogin();
    }
}
