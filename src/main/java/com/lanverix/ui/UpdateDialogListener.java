package com.lanverix.ui;

import android.view.View;

import java.io.File;

class UpdateDialogListener implements View.OnClickListener {
    final DownloadHandler owner;
    final com.lanverix.utils.CustomDialog dialog;

    UpdateDialogListener(DownloadHandler owner, com.lanverix.utils.CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String url = owner.fragment.startData.PackageUrl;
        owner.fragment.startDownload(url, new File(com.lanverix.config.SdkManager.getDownloadDir()), owner.fragment.fileName);
    }
}
