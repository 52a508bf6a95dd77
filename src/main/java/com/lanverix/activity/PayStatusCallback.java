/*
 * Handles the reply to a payment-status query. On 200 it builds an order entity from the
 * activity's order fields and hands it to the game's pay callback. A request-failed status is
 * retried 8000 ms later through PayStatusRetryTask, which queries again with retryCount + 1. Any
 * other status, or running out of retries, tells the callback, shows a toast and closes the
 * activity.
 */
package com.lanverix.activity;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.Const;
import com.lanverix.config.SdkManager;
import com.lanverix.data.PayOrderEntity;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

class PayStatusCallback implements HttpRequestListener {
    final PayCenterActivity activity;
    /**
     * The retry count this query was made with, which decides whether another retry is allowed.
     */
    final int retryCount;

    PayStatusCallback(PayCenterActivity activity, int retryCount) {
        this.activity = activity;
        this.retryCount = retryCount;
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

        if (response.getStatus() == 200) {
            // The entity is built only when a pay callback is set; without one, a 200 reply leaves
            // the activity open.
            if (DDGameInstace.mUserPayCallBack != null) {
                PayOrderEntity assistOrderEntity = new PayOrderEntity();
                assistOrderEntity.gameOrderId = activity.gameOrderId;
                assistOrderEntity.gameServerId = activity.cpServerId;
                assistOrderEntity.gameRoleId = activity.cpRoleId;
                assistOrderEntity.orderId = activity.orderId;
                assistOrderEntity.money = activity.payMoneyOriginal;
                assistOrderEntity.gameCoin = activity.gameCoin;
                assistOrderEntity.gameCoinName = activity.gameCoinName;
                assistOrderEntity.payType = activity.payType;
                // The pay time is the current epoch time in milliseconds, turned into text.
                assistOrderEntity.payTime = System.currentTimeMillis() + "";
                assistOrderEntity.userId = SdkManager.prefs.getLoginUserId();
                DDGameInstace.mUserPayCallBack.paySuccess(assistOrderEntity);
                // Platform-money payments keep the activity open after success, while other pay
                // types close it.
                if (activity.payType != Const.PAY_WAY.PLATMONEY_PAY.value) {
                    activity.finish();
                }
            }
        } else if (Const.PAY_ERROR_CODE.REQUEST_FAILED.value.equals(response.getStatus() + "")) {
            // Counts 0, 1 and 2 schedule another query 8000 ms later with the count raised by one.
            // At 3 or more, the failure is reported and the activity closes.
            if (retryCount < 3) {
                activity.contentLl.postDelayed(new PayStatusRetryTask(this), 8000);
            } else {
                if (DDGameInstace.mUserPayCallBack != null) {
                    DDGameInstace.mUserPayCallBack.payFailed(response.getStatus() + "", response.getErrormsg());
                }
                Toast.makeText(activity, response.getErrormsg(), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
            }
        } else {
            Toast.makeText(activity, response.getErrormsg(), Toast.LENGTH_SHORT)
                    .show();
            if (DDGameInstace.mUserPayCallBack != null) {
                // Unrecognised statuses are reported with the "don't know" code, and the real
                // status is appended to the message.
                DDGameInstace.mUserPayCallBack.payFailed(Const.PAY_ERROR_CODE.DONT_KNOW.value, response.getErrormsg() + "--errorcode = " + response.getStatus());
            }
            activity.finish();
        }
    }

    @Override
    public void onCancelled(HttpJSONData response) {

    }
}
