/*
 * Flips the check-bind-phone flag in SdkManager.prefs on each click and swaps the dialog's check
 * image to match. The drawable named "xz" is used when the flag becomes false, and "wxz" when it
 * becomes true, both looked up in the fragment's package.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.SdkManager;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.ResourceUtil;

class RememberAccountToggleListener implements View.OnClickListener {
    final LoginFragment owner;
    final CustomDialog dialog;

    RememberAccountToggleListener(LoginFragment fragment, CustomDialog customDialog) {
        owner = fragment;
        dialog = customDialog;
    }

    @Override
    public void onClick(View v) {
        // The stored preference, not the current image, picks the branch, so the image always
        // follows the saved value.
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
