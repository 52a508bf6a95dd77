/*
 * Closes the delete-account confirmation dialog and leaves the saved account list and stored
 * records unchanged.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.CustomDialog;

class CancelClickListener implements View.OnClickListener {
    final AccountListCallback owner;
    final CustomDialog dialog;

    CancelClickListener(AccountListCallback callback, CustomDialog customDialog) {
        owner = callback;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
