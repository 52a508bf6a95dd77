/*
 * Handles the reply to RegisterFragment.sendPhoneCode. On status 200 it locks the fragment's
 * send-code view, switches its background and starts a 60-second SendCodeTimer that unlocks it.
 * Status 551 or 552 goes to DDGameInstace.loginFailed, and any other status is shown as a toast.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.ResourceUtil;

class SendCodeCallback implements HttpRequestListener {
    final RegisterFragment fragment;

    SendCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {
        // The dialog is dismissed before the status is checked, so it also closes on failure.
        fragment.progressDialog.dismiss();

        if (httpJSONData.getStatus() == 200) {

            // Locked before the timer starts; in this code only SendCodeTimer.onFinish makes it
            // clickable again, after 60000 ms.
            fragment.sendCodeView.setClickable(false);

            Toast.makeText(fragment.getActivity(), "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();

            int drawable = ResourceUtil.getResourceId(fragment.packageName, "drawable", "bg_pwd_prompt_style");
            fragment.sendCodeView.setBackgroundResource(drawable);
            new SendCodeTimer(this, 60000, 1000).start();

        } else if (httpJSONData.getStatus() == 551
                || httpJSONData.getStatus() == 552) {
            DDGameInstace.loginFailed(httpJSONData.getErrormsg());
        } else {
            Toast.makeText(fragment.getActivity(), httpJSONData.getErrormsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(HttpJSONData httpJSONData) {

    }

    @Override
    public void onStart() {

    }
}
