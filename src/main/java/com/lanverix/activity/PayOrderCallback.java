/*
 * Handles the server reply to an order request from the pay center. It first dismisses the
 * progress dialog and re-enables the pay button in every case. If the user pressed back meanwhile
 * (payFinished), it drops the reply. Otherwise it routes by status: 200 launches the payment with
 * the returned order id, type and parameters; a login failure clears auth and opens login; 208
 * shows the trial-account dialog; any other status shows either a failure panel for platform-money
 * payments or a toast.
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

class PayOrderCallback implements HttpRequestListener {
    final PayCenterActivity activity;

    PayOrderCallback(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData response) {
        activity.progressDialog.dismiss();
        activity.payDoTv.setEnabled(true);
        // This reply is discarded because the back key set the flag. Resetting the flag keeps the
        // next order reply from being skipped too.
        if (activity.payFinished) {
            activity.payFinished = false;
        } else {
            if (response.getStatus() == 200) {
                // The order id is kept on the activity; the later status check copies it into the
                // success entity.
                activity.orderId = response.getResult().optString("OrderId");
                int payType = response.getResult().optInt("PayType");
                String payParam = response.getResult().optString("PayParam");
                LogUtil.printLog("--->>payParam=" + payParam);

                activity.launchPay(activity.orderId, payType, payParam);
            } else if (response.getStatus() == Const.ERROR_CODE.LOGIN_FALIED.value
                    || response.getStatus() == 551) {
                if (DDGameInstace.mUserPayCallBack != null) {
                    DDGameInstace.mUserPayCallBack.payFailed(Const.PAY_ERROR_CODE.LOGIN_FALIED.value + "", "登录失效了");
                }
                SdkManager.prefs.setAuth("");
                DDGameLoginActivity.start(activity, 1);
                activity.finish();
            } else if (response.getStatus() == 208) {
                activity.showTrialAccountDialog();
            } else {
                // For platform money, the failure is reported and the screen is reduced to the
                // fail panel by hiding the amount row, the pay-type list, and the success and info
                // panels.
                if (activity.payType == Const.PAY_WAY.PLATMONEY_PAY.value) {
                    activity.reportPayFailure(response.getStatus() + "", response.getErrormsg());
                    activity.rmbValueLl.setVisibility(View.GONE);
                    activity.payTypeListV.setVisibility(View.GONE);
                    activity.payTypeListTv.setVisibility(View.GONE);
                    activity.payTypeListLl.setVisibility(View.GONE);
                    activity.platMoneySuccessLl.setVisibility(View.GONE);
                    activity.platMoneyFailLl.setVisibility(View.VISIBLE);
                    activity.platMoneyInfoLl.setVisibility(View.GONE);
                    // Statuses 301, 302, 404, 408 and 504 get a fixed network-error text; any
                    // other status shows the server's own error message.
                    switch (response.getStatus()) {
                        case 301:
                        case 302:
                        case 404:
                        case 408:
                        case 504:
                            activity.platMoneyFailTv.setText("网络异常，获取支付结果失败\n如有疑问请联系客服");
                            break;
                        default:
                            activity.platMoneyFailTv.setText(response.getErrormsg());
                    }
                    // The pay button now reads "返回游戏" and is enabled with the normal background,
                    // and the payment is marked as not cancelable.
                    activity.payCancelable = false;
                    activity.payDoTv.setText("返回游戏");
                    activity.payDoTv.setBackgroundResource(activity.enabledBgResId);
                    activity.payDoTv.setEnabled(true);
                } else {
                    Toast.makeText(activity, response.getErrormsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCancelled(HttpJSONData response) {
        activity.payDoTv.setEnabled(true);
    }
}
