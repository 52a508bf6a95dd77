/*
 * Handles the Close button of the download-complete dialog: it dismisses the dialog, reports the
 * exit code to the login activity when one is attached, then always finishes the hosting activity.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.Const;
import com.lanverix.utils.CustomDialog;

class CloseInstallListener implements View.OnClickListener {

	final DownloadHandler handler;
	final CustomDialog dialog;
	
	CloseInstallListener(DownloadHandler handler, CustomDialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (handler.fragment.loginActivity != null)
			handler.fragment.loginActivity.handleExitCode(Const.ERROR_CODE.EXIT_APP.value);
		handler.fragment.getActivity().finish();
	}
}
