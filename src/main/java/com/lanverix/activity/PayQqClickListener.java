/*
 * Click handler that asks QqUtil to join a fixed QQ group, with the pay activity as context.
 */
package com.lanverix.activity;

import android.view.View;

import com.lanverix.utils.QqUtil;

class PayQqClickListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayQqClickListener(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    public void onClick(View v) {
        QqUtil.joinQqGroup(this.payActivity, "1234567890");
    }
}
