/*
 * Click handler built on NoDuplicateClickListener whose onSingleClick submits the login form
 * through the fragment's submitLogin.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class NoDuplicateOpenClickListener extends NoDuplicateClickListener {
    final LoginFragment owner;

    NoDuplicateOpenClickListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        owner.submitLogin();
    }
}
