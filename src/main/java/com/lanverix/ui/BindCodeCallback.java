/*
 * Handles the reply to a verification-code request made for BindPhoneFragment. On success it
 * disables the fragment's code button, switches its background and starts a 60-second
 * BindCodeTimer that restores the button.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.ResourceUtil;

class BindCodeCallback implements HttpRequestListener {
    final BindPhoneFragment fragment;

    BindCodeCallback(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {
        fragment.progressDialog.dismiss();
        if (httpJSONData.getStatus() == 200) {

            // Made unclickable before the timer starts so no second code can be requested during
            // the countdown; BindCodeTimer.onFinish makes it clickable again.
            fragment.getCodeButton.setClickable(false);

            Toast.makeText(fragment.getActivity(), "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();

            int drawable = ResourceUtil.getResourceId(fragment.packageName, "drawable", "bg_pwd_prompt_style");
            fragment.getCodeButton.setBackgroundResource(drawable);
            new BindCodeTimer(this, 60000L, 1000L).start();

        } else if (httpJSONData.getStatus() == 551 || httpJSONData.getStatus() == 552) {
            // Status 551 or 552 is not shown as a toast; the server's message goes to
            // DDGameInstace.loginFailed instead.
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
