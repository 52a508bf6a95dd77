/*
 * Passes the fixed number "123456789" to QqUtil.contactQq when the bind-phone screen's view is
 * clicked, using a plain OnClickListener, unlike ContactQqListener.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.QqUtil;

class BindQqListener implements View.OnClickListener {
    final BindPhoneFragment fragment;

    BindQqListener(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        QqUtil.contactQq(fragment.getActivity(), "123456789");
    }
}
