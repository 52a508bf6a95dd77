/*
 * Click handler that passes a fixed number string and the fragment's activity to
 * QqUtil.copyQqNumber.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.QqUtil;

class CopyQqClickListener implements View.OnClickListener {
    final LoginFragment owner;

    CopyQqClickListener(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        QqUtil.copyQqNumber(owner.getActivity(), "123456789");
    }
}
