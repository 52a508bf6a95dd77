/*
 * Shows the manual login form and reloads the saved accounts, the same recovery
 * AuthResponseHandler uses after a failed auto-login.
 */
package com.lanverix.ui;

import android.view.View;

class ReloginClickListener implements View.OnClickListener {
    final LoginFragment owner;

    ReloginClickListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.showManualLogin();
        owner.initAccountList();
    }
}
