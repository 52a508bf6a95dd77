/*
 * A payment result listener for the pay center. On start, it posts a task to the UI thread that
 * calls the activity's onPaySuccess, and info messages are ignored. On error, it logs, posts an
 * empty task, reports the failure through the activity, tells the game's pay callback if one is
 * set, and closes the activity.
 */
package com.lanverix.activity;

import com.lanverix.DDGameInstace;
import com.lanverix.config.Const;
import com.lanverix.config.LogUtil;
import com.lanverix.utils.PayResultListener;

/**
 * 支付宝支付回调
 */
class PayInfoListener implements PayResultListener {
    final PayCenterActivity activity;

    PayInfoListener(PayCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.runOnUiThread(new PayInfoFailedRunnable(this));
    }

    @Override
    public void onInfo(String msg) {

    }

    @Override
    public void onError(String code, String msg) {
        LogUtil.printLog("payinfo failed");
        activity.runOnUiThread(new EmptyRunnable(this));
        activity.reportPayFailure(code, msg);
        if (DDGameInstace.mUserPayCallBack != null) {
            DDGameInstace.mUserPayCallBack.payFailed(Const.PAY_ERROR_CODE.ALI_PAY_FAILED.value, "支付宝支付失败 errormsg = " + msg);
        }
        activity.finish();
    }
}
