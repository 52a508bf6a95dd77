/*
 * Handles the exit button: it closes the dialog, reports the EXIT_APP code to the login activity
 * when the fragment has one, then finishes the fragment's host activity.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.Const;
import com.lanverix.utils.CustomDialog;

class ExitDialogListener implements View.OnClickListener {
    final DownloadHandler owner;
    final CustomDialog dialog;

    ExitDialogListener(DownloadHandler owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (owner.fragment.loginActivity != null) {
            owner.fragment.loginActivity.handleExitCode(Const.ERROR_CODE.EXIT_APP.value);
        }
        owner.fragment.getActivity().finish();
    }
}
