/*
 * Confirms the mandatory update by hiding the prompt and starting the download through
 * showDownloadProgress.
 */
package com.lanverix.ui;

import android.view.View;

class ShowDownloadListener implements View.OnClickListener {

	final DownloadFragment fragment;

	ShowDownloadListener(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		// 进入下载状态
		fragment.showDownloadProgress();
	}

}
