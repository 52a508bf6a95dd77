package com.lanverix.activity;

import android.view.View;

class PayOptionClickListener implements View.OnClickListener {
    final PayCenterActivity payActivity;

    PayOptionClickListener(PayCenterActivity paramPayCentActivity) {
        this.payActivity = paramPayCentActivity;
    }

    public void onClick(View paramView) {
        this.payActivity.bindPhone();
    }
}
