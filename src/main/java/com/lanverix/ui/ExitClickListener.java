/*
 * Handles the exit button of the mandatory-update panel by passing the EXIT_APP code to the login
 * activity when one is attached. Unlike StopExitListener, it does not finish the activity itself.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.Const;

class ExitClickListener implements View.OnClickListener {

	final DownloadFragment fragment;

	ExitClickListener(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (fragment.loginActivity != null)
			fragment.loginActivity.handleExitCode(Const.ERROR_CODE.EXIT_APP.value);
	}

}
