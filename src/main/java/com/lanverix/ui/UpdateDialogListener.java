package com.lanverix.ui;

import android.view.View;

import java.io.File;

class UpdateDialogListener implements View.OnClickListener {
    final DialogOwner owner;
    final com.lanverix.utils.CustomDialog dialog;

    UpdateDialogListener(DialogOwner owner, com.lanverix.utils.CustomDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        String url = owner.fragment.currentUser.PackageUrl;
        DownloadFragment.downloadPackage(owner.fragment, url, new File(com.lanverix.config.SdkManager.getDownloadDir()), owner.fragment.logoImage);
    }
}
