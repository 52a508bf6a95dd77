/*
 * Click handler that passes the account-stopped exit code to the login activity, and does nothing
 * when the fragment holds no activity reference.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.Const.ERROR_CODE;

class AccountStopClickListener implements View.OnClickListener {
    final LoginFragment owner;

    AccountStopClickListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.loginActivity != null) {
            owner.loginActivity.handleExitCode(ERROR_CODE.ACCOUNT_STOP.value);
        }
    }
}
