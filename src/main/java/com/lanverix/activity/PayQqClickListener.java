package com.lanverix.activity;

import android.view.View;

import com.lanverix.utils.QqUtil;

class PayQqClickListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayQqClickListener(PayCenterActivity paramPayCentActivity) {
        this.payActivity = paramPayCentActivity;
    }

    public void onClick(View paramView) {
        QqUtil.joinQqGroup(this.payActivity, "1234567890");
    }
}
