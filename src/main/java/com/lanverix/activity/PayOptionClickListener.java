/*
 * Click handler that only calls bindPhone on PayCenterActivity, whatever view was clicked.
 */
package com.lanverix.activity;

import android.view.View;

class PayOptionClickListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayOptionClickListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    public void onClick(View v) {
        this.payActivity.bindPhone();
    }
}
