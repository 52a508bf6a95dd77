/*
 * Opens contact with customer service through QqUtil, using the same fixed number that
 * ExtraFragment displays.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.QqUtil;

class QqContactListener implements View.OnClickListener {

	final ExtraFragment fragment;

	QqContactListener(ExtraFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		QqUtil.contactQq(fragment.getActivity(), "123456789");
	}

}
