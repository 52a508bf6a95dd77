/*
 * Handles the platform-money balance reply for PayCenterActivity. On success it switches the pay
 * screen to the platform-money way: it resets the other three pay-way icons, sets this one to
 * ic_pm_p, and stores it as the last chosen way. It then shows the order price in coins next to
 * the balance. The pay button is enabled only when the returned Money covers the order. Status 551
 * or 552 ends the login, and any other failure shows the server's message.
 */
package com.lanverix.activity;

import android.view.View;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.Const;
import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.NumberUtil;
import com.lanverix.utils.ResourceUtil;

class PlatMoneyPayCallback implements HttpRequestListener {
    final PayCenterActivity payActivity;

    PlatMoneyPayCallback(PayCenterActivity activity) {
        this.payActivity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete(HttpJSONData data) {
        this.payActivity.progressDialog.dismiss();
        // The icon is enabled again here and in onCancelled, whatever the status, which undoes the
        // disabling done by PaySubmitClickListener.
        this.payActivity.platMoneyIv.setEnabled(true);
        if (data.getStatus() == 200) {
            String money = data.getResult().optString("Money");
            String coin = data.getResult().optString("Coin");
            this.payActivity.platMoneyInfoLl.setVisibility(View.VISIBLE);
            int r_zfby_n = ResourceUtil.getResourceId(this.payActivity.getPackageName(), "drawable", "ic_zfby_n");
            int r_wxzy_n = ResourceUtil.getResourceId(this.payActivity.getPackageName(), "drawable", "ic_wxzy_n");
            int r_zxy_n = ResourceUtil.getResourceId(this.payActivity.getPackageName(), "drawable", "ic_zxy_n");
            int r_pm_p = ResourceUtil.getResourceId(this.payActivity.getPackageName(), "drawable", "ic_pm_p");
            this.payActivity.aliPayIv.setBackgroundResource(r_zfby_n);
            this.payActivity.weixinPayIv.setBackgroundResource(r_wxzy_n);
            this.payActivity.onlinePayIv.setBackgroundResource(r_zxy_n);
            this.payActivity.platMoneyIv.setBackgroundResource(r_pm_p);
            this.payActivity.payType = Const.PAY_WAY.PLATMONEY_PAY.value;
            SdkManager.prefs.setLastSelectPayWay(this.payActivity.payType);
            // payMoneyOriginal is divided by 100 for the amount compared with Money and by 10 for
            // the coin figure shown. For "600" that gives 6.0 and 60.0, so the labels read 60.
            float payMoney = NumberUtil.parseFloat(this.payActivity.payMoneyOriginal) / 100.0F;
            float payCoins = NumberUtil.parseFloat(this.payActivity.payMoneyOriginal) / 10.0F;

            this.payActivity.rmbValueTv.setText("" + (int) payCoins);
            this.payActivity.rmbValueIv.setVisibility(View.VISIBLE);
            // Only the part of Coin before the first dot is shown, so "120.50" is displayed as
            // "120".
            this.payActivity.platMoneyBalanceTv.setText(coin.split("\\.")[0]);
            LogUtil.printLog("--->>StrUtil.str2float(money)=" + NumberUtil.parseFloat(money));
            LogUtil.printLog("--->>payMoney=" + payMoney);
            // Example: a Money of "5.5" against a payMoney of 6.0 fails the check. The
            // insufficient-balance text is set, and the button keeps the plain label, gets the
            // disabled background and stays disabled.
            if (NumberUtil.parseFloat(money) >= payMoney) {
                this.payActivity.platMoneyPromptTv.setVisibility(View.GONE);
                this.payActivity.payDoTv.setText("支付东东币" + (int) payCoins);
                this.payActivity.payDoTv.setBackgroundResource(this.payActivity.enabledBgResId);
                this.payActivity.payDoTv.setEnabled(true);
            } else {
                this.payActivity.platMoneyPromptTv.setText("余额不足，请选择其他方式支付");
                this.payActivity.payDoTv.setText("立即支付");
                this.payActivity.payDoTv.setBackgroundResource(this.payActivity.disabledBgResId);
                this.payActivity.payDoTv.setEnabled(false);
            }
        } else if ((data.getStatus() == 551) || (data.getStatus() == 552)) {
            DDGameInstace.loginFailed(data.getErrormsg());
        } else {
            Toast.makeText(this.payActivity, data.getErrormsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(HttpJSONData data) {
        this.payActivity.platMoneyIv.setEnabled(true);
    }
}
