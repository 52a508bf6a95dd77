/*
 * Click handler for a CustomDialog button that moves from the login flow to the login activity's
 * bind-phone screen, closing the dialog first.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.CustomDialog;

/**
 * Dismisses the prompt and opens the bind-phone screen.
 */
class CancelDialogClickListener implements View.OnClickListener {
    final LoginFragment owner;
    final CustomDialog dialog;

    CancelDialogClickListener(LoginFragment fragment, CustomDialog customDialog) {
        owner = fragment;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.loginActivity.showBindPhoneFragment();
    }
}
