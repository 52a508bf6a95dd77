/*
 * Closes the given dialog first, then asks the pay center activity to show its bind-phone dialog,
 * whenever the confirm view is clicked.
 */
package com.lanverix.activity;

import android.view.View;

import com.lanverix.utils.CustomDialog;

class DialogConfirmClickListener implements View.OnClickListener {
    final PayCenterActivity activity;
    final CustomDialog dialog;

    DialogConfirmClickListener(PayCenterActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.showBindPhoneDialog();
    }
}
