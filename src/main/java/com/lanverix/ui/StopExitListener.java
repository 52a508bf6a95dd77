/*
 * Handles the exit button on the stopped-game panel: it reports EXIT_APP to the login activity
 * when one is attached, then always finishes the hosting activity.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.config.Const;

class StopExitListener implements View.OnClickListener {

	final DownloadFragment fragment;
	
	StopExitListener(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.loginActivity != null)
			fragment.loginActivity.handleExitCode(Const.ERROR_CODE.EXIT_APP.value);
		fragment.getActivity().finish();
	}

}
