/*
 * Toggles the same check-bind-phone preference as RememberAccountToggleListener: each click
 * inverts SdkManager.prefs' flag and sets the dialog's check image from the drawable named "xz"
 * (flag now false) or "wxz" (flag now true).
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.SdkManager;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.ResourceUtil;

class RememberPwdToggleListener implements View.OnClickListener {
    final LoginFragment owner;
    final CustomDialog dialog;

    RememberPwdToggleListener(LoginFragment fragment, CustomDialog customDialog) {
        owner = fragment;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by the saved flag, so repeated clicks alternate the preference and
        // the image together.
        if (SdkManager.prefs.isCheckBindPhone()) {
            SdkManager.prefs.setCheckBindPhone(false);
            int checkedDrawable = ResourceUtil.getResourceId(owner.packageName, "drawable", "xz");
            dialog.getCheckImage().setImageResource(checkedDrawable);
        } else {
            SdkManager.prefs.setCheckBindPhone(true);
            int uncheckedDrawable = ResourceUtil.getResourceId(owner.packageName, "drawable", "wxz");
            dialog.getCheckImage().setImageResource(uncheckedDrawable);
        }
    }
}
