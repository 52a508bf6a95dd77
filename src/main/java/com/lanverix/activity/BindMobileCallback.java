/*
 * Handles the server's reply to a phone-binding request made from PayCenterActivity, updating the
 * stored bind flag and the activity's dialogs. A 200 status marks the account as bound and
 * finishes the login flow. Status 551 or 552 ends the login and closes the activity. Any other
 * status leaves the flag at 0 and shows the server's message.
 */
package com.lanverix.activity;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

class BindMobileCallback implements HttpRequestListener {
    final PayCenterActivity payActivity;

    BindMobileCallback(PayCenterActivity activity) {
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
        // The progress dialog is closed before branching, so it goes away whatever the status is.
        this.payActivity.progressDialog.dismiss();
        if (data.getStatus() == 200) {
            Toast.makeText(this.payActivity, "绑定手机号码成功", Toast.LENGTH_SHORT).show();

            SdkManager.prefs.setAccountIsBindMobile(1);
            DDGameInstace.createFloatView();
            DDGameInstace.showNotice();
            if (DDGameInstace.mUserCallback != null) {
                // Login success is reported only now that binding has succeeded, with the stored
                // user id and auth token.
                DDGameInstace.mUserCallback.Success(SdkManager.prefs.getLoginUserId(), SdkManager.prefs.getAuth());
            }
            this.payActivity.bindPhoneDialog.dismiss();
        } else if ((data.getStatus() == 551) || (data.getStatus() == 552)) {
            DDGameInstace.loginFailed(data.getErrormsg());
            SdkManager.prefs.setAccountIsBindMobile(0);
            this.payActivity.finish();
        } else {
            SdkManager.prefs.setAccountIsBindMobile(0);
            Toast.makeText(this.payActivity, data.getErrormsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(HttpJSONData data) {
    }
}
