/*
 * Handles the reply to an SMS code request. On success it locks the get-code view, gives it the
 * prompt background and starts a 60-second countdown with one-second ticks. The countdown is kept
 * in payActivity.countDownTimer so the dialog's click and key listeners can stop it. Status 551 or
 * 552 ends the login, and other statuses show the server's message.
 */
package com.lanverix.activity;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.ResourceUtil;

class SmsCodeCallback implements HttpRequestListener {
    final PayCenterActivity payActivity;

    SmsCodeCallback(PayCenterActivity activity) {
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
        if (data.getStatus() == 200) {
            // The view stays unclickable until SmsCountDownTimer.onFinish makes it clickable
            // again.
            this.payActivity.bindPhoneGetCodeTv.setClickable(false);
            Toast.makeText(this.payActivity, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();

            int r_pwd_prompt_style = ResourceUtil.getResourceId(this.payActivity.getPackageName(), "drawable", "bg_pwd_prompt_style");
            this.payActivity.bindPhoneGetCodeTv.setBackgroundResource(r_pwd_prompt_style);
            this.payActivity.countDownTimer = new SmsCountDownTimer(this, 60000L, 1000L);
            this.payActivity.countDownTimer.start();
        } else if ((data.getStatus() == 551) || (data.getStatus() == 552)) {
            DDGameInstace.loginFailed(data.getErrormsg());
        } else {
            Toast.makeText(this.payActivity, data.getErrormsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(HttpJSONData data) {
    }
}
