package com.lanverix.activity;

import android.view.View;

import com.lanverix.view.floatview.NoDuplicateClickListener;

class PaySubmitClickListener extends NoDuplicateClickListener {
    final PayCenterActivity payActivity;

    PaySubmitClickListener(PayCenterActivity paramPayCentActivity) {
        this.payActivity = paramPayCentActivity;
    }

    @Override
    public void onSingleClick(View paramView) {
        this.payActivity.platMoneyIv.setEnabled(false);
        this.payActivity.queryPlatMoney();
    }
}
