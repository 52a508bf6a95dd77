/*
 * Click handler that disables the platform-money icon and then queries the platform-money balance.
 * PlatMoneyPayCallback enables the icon again when the query completes or is cancelled.
 */
package com.lanverix.activity;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class PaySubmitClickListener extends NoDuplicateClickListener {
    final PayCenterActivity payActivity;

    PaySubmitClickListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    @Override
    public void onSingleClick(View v) {
        this.payActivity.platMoneyIv.setEnabled(false);
        this.payActivity.queryPlatMoney();
    }
}
