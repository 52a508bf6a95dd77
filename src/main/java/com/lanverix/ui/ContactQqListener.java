/*
 * Passes the fixed number "123456789" to QqUtil.contactQq on a single click of the register
 * screen's QQ text, the same number RegisterFragment.initViews writes into that text.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.utils.QqUtil;
import com.lanverix.view.floatview.NoDuplicateClickListener;

class ContactQqListener extends NoDuplicateClickListener {
    final RegisterFragment fragment;

    ContactQqListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        QqUtil.contactQq(fragment.getActivity(), "123456789");
    }
}
