/*
 * Opens WebViewActivity on the agreement address from SdkManager when the register screen's
 * agreement text is clicked; RegisterFragment.updateTabs attaches a new instance each time it
 * runs.
 */
package com.lanverix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanverix.activity.WebViewActivity;
import com.lanverix.config.SdkManager;
import com.lanverix.view.floatview.NoDuplicateClickListener;

class AgreementListener extends NoDuplicateClickListener {
    final RegisterFragment fragment;

    AgreementListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The page address travels in the intent extras under the key "url".
        bundle.putString("url", SdkManager.getAgreementUrl());
        intent.putExtras(bundle);
        fragment.getActivity().startActivity(intent);
    }
}
