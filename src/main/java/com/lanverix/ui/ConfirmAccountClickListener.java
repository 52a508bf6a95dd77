/*
 * Confirmation button handler that closes its dialog, completes login for the UserRecord captured
 * at construction through onLoginSuccess, and then shows the notice.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.DDGameInstace;
import com.lanverix.database.UserRecord;
import com.lanverix.utils.CustomDialog;

class ConfirmAccountClickListener implements View.OnClickListener {
    final LoginFragment owner;
    final CustomDialog dialog;
    final UserRecord account;

    ConfirmAccountClickListener(LoginFragment fragment, CustomDialog customDialog, UserRecord userRecord) {
        owner = fragment;
        dialog = customDialog;
        account = userRecord;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.onLoginSuccess(account);
        DDGameInstace.showNotice();
    }
}
