/*
 * Handles the reply listing the available pay ways. On 200 it shows the content and, for each
 * entry in the result's "List" array, reveals the matching pay-way row. For platform money it also
 * records the balance and points. A JSON error abandons the loop, so rows already revealed stay.
 * It then toasts, reports code "201" to the game's pay callback, and closes the activity. A
 * non-200 reply shows a toast and closes the activity. A login failure also clears auth and opens
 * login; any other status is reported as it is.
 */
package com.lanverix.activity;

import android.view.View;
import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.Const;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付方式回调
 */
class PayWayListCallback implements HttpRequestListener {
    final PayCenterActivity activity;

    PayWayListCallback(PayCenterActivity activity) {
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
        // The loading view is hidden before any branch, so it is gone whether the reply succeeds
        // or fails.
        activity.loadingLayout.hideLoading();
        if (response.getStatus() == 200) {
            activity.contentLl.setVisibility(View.VISIBLE);
            try {
                // Every listed way with a known id reveals its own row. Each id, known or not, is
                // still passed to updatePayTypeView.
                JSONArray jsonArray = response.getResult().getJSONArray("List");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.opt(i);
                    // getString throws JSONException when a key is missing. The loop then jumps to
                    // the catch, and the remaining entries are never processed.
                    String id = object.getString("Id");
                    String name = object.getString("Name");
                    String ename = object.getString("Ename");
                    String money = object.getString("Money");
                    String coin = object.getString("Coin");
                    int payWayId = NumberUtil.toInt(id);
                    if (payWayId == Const.PAY_WAY.ALI_PAY.value) {
                        activity.aliPayLl.setVisibility(View.VISIBLE);
                    } else if (payWayId == Const.PAY_WAY.WEIXIN_PAY.value) {
                        activity.weixinPayLl.setVisibility(View.VISIBLE);
                    } else if (payWayId == Const.PAY_WAY.YINLIAN_PAY.value) {
                        activity.onlinePayLl.setVisibility(View.VISIBLE);
                    } else if (payWayId == Const.PAY_WAY.PLATMONEY_PAY.value) {
                        // The balance is kept as a float from the "Money" text.
                        activity.platMoneyBalance = NumberUtil.parseFloat(money);
                        // Only the integer part of the coin text is kept. For example, "120.50" is
                        // split on the literal dot (escaped because split takes a regex) into
                        // "120", which gives 120 points.
                        activity.platMoneyPoints = NumberUtil.toInt(coin
                                .split("\\.")[0]);
                        activity.platMoneyLl.setVisibility(View.VISIBLE);
                    }

                    activity.updatePayTypeView(payWayId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "json解析失败", Toast.LENGTH_SHORT).show();
                if (DDGameInstace.mUserPayCallBack != null) {
                    DDGameInstace.mUserPayCallBack.payFailed("201", "json解析失败");
                }
                activity.finish();
            }
        } else {
            Toast.makeText(activity, response.getErrormsg(), Toast.LENGTH_SHORT)
                    .show();
            // Status 551 is treated like the login-failed code.
            if (response.getStatus() == Const.ERROR_CODE.LOGIN_FALIED.value
                    || response.getStatus() == 551) {
                if (DDGameInstace.mUserPayCallBack != null) {
                    DDGameInstace.mUserPayCallBack.payFailed(Const.PAY_ERROR_CODE.LOGIN_FALIED.value + "", "登录失效了");
                }
                // The stored auth is cleared before the login screen is opened with 1 and this
                // activity is finished.
                SdkManager.prefs.setAuth("");
                DDGameLoginActivity.start(activity, 1);
                activity.finish();
            } else {
                if (DDGameInstace.mUserPayCallBack != null) {
                    // The server's status and message are passed on as text; appending "" turns a
                    // null message into "null".
                    DDGameInstace.mUserPayCallBack.payFailed(response.getStatus() + "", response.getErrormsg() + "");
                }
                activity.finish();
            }
        }
    }

    @Override
    public void onCancelled(HttpJSONData response) {

    }
}
