/*
 * Click handler for a view of BindPhoneFragment that forwards each single click to the fragment's
 * requestCode method.
 */
package com.lanverix.ui;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class BindBackListener extends NoDuplicateClickListener {
    final BindPhoneFragment fragment;

    BindBackListener(BindPhoneFragment bindPhoneFragment) {
        fragment = bindPhoneFragment;
    }

    @Override
    public void onSingleClick(View view) {
        fragment.requestCode();
    }
}
