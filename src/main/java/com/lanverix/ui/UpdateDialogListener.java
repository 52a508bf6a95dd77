/*
 * Handles the update button: it closes the dialog and starts downloading the package URL from the
 * fragment's startData into the SDK download directory, under the fragment's fileName.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.SdkManager;
import com.lanverix.utils.CustomDialog;

import java.io.File;

class UpdateDialogListener implements View.OnClickListener {
    final DownloadHandler owner;
    final CustomDialog dialog;

    UpdateDialogListener(DownloadHandler owner, CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String url = owner.fragment.startData.PackageUrl;
        owner.fragment.startDownload(url, new File(SdkManager.getDownloadDir()), owner.fragment.fileName);
    }
}
