/*
 * Starts the system package installer for the renamed download by viewing a file URI with the APK
 * MIME type. The .apk name is rebuilt from fragment.fileName the same way DownloadHandler renamed
 * the file, so the two must stay in step.
 */
package com.lanverix.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;

import java.io.File;

class InstallClickListener implements View.OnClickListener {

	final DownloadHandler handler;
	
	InstallClickListener(DownloadHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LogUtil.printLog("--->>mFileName=" + handler.fragment.fileName);
		LogUtil.printLog("--->>mFileName.split(\"\\\\.\")[0] + \".apk\"="
				+ (handler.fragment.fileName.split("\\.")[0] + ".apk"));
		intent.setDataAndType(
				Uri.fromFile(new File(SdkManager.getDownloadDir(),
						handler.fragment.fileName.split("\\.")[0] + ".apk")),
				"application/vnd.android.package-archive");
		handler.fragment.startActivity(intent);
	}
}
