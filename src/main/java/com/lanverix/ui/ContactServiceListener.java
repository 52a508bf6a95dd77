/*
 * Handles the contact button on the stopped-game panel by opening contact with customer service
 * through QqUtil, using a fixed number.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.QqUtil;

class ContactServiceListener implements View.OnClickListener {

	final DownloadFragment fragment;

	ContactServiceListener(DownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		QqUtil.contactQq(fragment.getActivity(), "123456789");
	}

}
