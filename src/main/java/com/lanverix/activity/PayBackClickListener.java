/*
 * Click handler with two outcomes, chosen by payCancelable. When it is set, payDoTv is disabled
 * and submitPay is called; otherwise PayCenterActivity simply finishes.
 */
package com.lanverix.activity;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class PayBackClickListener extends NoDuplicateClickListener {
    final PayCenterActivity payActivity;

    PayBackClickListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    @Override
    public void onSingleClick(View view) {
        if (this.payActivity.payCancelable) {
            this.payActivity.payDoTv.setEnabled(false);
            this.payActivity.submitPay();
        } else {
            this.payActivity.finish();
        }
    }
}
