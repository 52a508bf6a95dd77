/*
 * Click handler that closes the given dialog and deletes the whole download directory. It then
 * asks DDGameLoginActivity to show the downloaded fragment for the held StartData, with the flag
 * set to true, so that fragment starts from an empty download directory.
 */
package com.lanverix.activity;

import android.view.View;

import com.lanverix.config.SdkManager;
import com.lanverix.data.StartData;
import com.lanverix.utils.CustomDialog;
import com.lanverix.utils.FileUtil;

class ConfirmLoginClickListener implements View.OnClickListener {
    final DDGameLoginActivity loginActivity;
    final CustomDialog dialog;
    final StartData startData;

    ConfirmLoginClickListener(DDGameLoginActivity loginActivity, CustomDialog dialog, StartData startData) {
        this.loginActivity = loginActivity;
        this.dialog = dialog;
        this.startData = startData;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        FileUtil.deleteDirectory(SdkManager.getDownloadDir());
        this.loginActivity.showDownloadedFragment(this.startData, true);
    }
}
