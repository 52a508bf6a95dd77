/*
 * On click, starts a view intent for the first name in the login activity's downloadedFiles list,
 * resolved inside the SDK download directory and typed as an Android package archive, so the
 * system installer handles it.
 */
package com.lanverix.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanverix.config.SdkManager;

import java.io.File;

/**
 * 安装已经下载好的最新安装包
 */
class InstallClickListener implements View.OnClickListener {

	final DDGameLoginActivity loginActivity;

	InstallClickListener(DDGameLoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// downloadedFiles must hold at least one name when the click happens, or get(0) throws.
		intent.setDataAndType(
				Uri.fromFile(new File(SdkManager.getDownloadDir(),
						(String) loginActivity.downloadedFiles.get(0))),
				"application/vnd.android.package-archive");
		loginActivity.startActivity(intent);
	}
}
