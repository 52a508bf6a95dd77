/*
 * When the number label is tapped, hands the fixed contact number shown on the login screen to
 * QqUtil.copyQqNumber.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.QqUtil;

class QqCopyListener implements View.OnClickListener {
    final LoginFragment loginFragment;

    QqCopyListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View v) {
        QqUtil.copyQqNumber(loginFragment.getActivity(), "1000000001");
    }
}
