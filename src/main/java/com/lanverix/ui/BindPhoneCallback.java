/*
 * Handles the reply to a phone-binding request from BindPhoneFragment. On status 200 it records
 * the account as bound in SdkManager.prefs, shows the float view and notice, reports the stored
 * user id and auth to the registered user callback and closes the activity. Status 551 or 552 goes
 * to DDGameInstace.loginFailed; every non-200 status stores the account as unbound.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

class BindPhoneCallback implements HttpRequestListener {

    final BindPhoneFragment fragment;

    BindPhoneCallback(BindPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {
        fragment.progressDialog.dismiss();
        if (httpJSONData.getStatus() == 200) {
            Toast.makeText(fragment.getActivity(), "绑定手机号码成功", Toast.LENGTH_SHORT).show();
            // Flag 1 marks the account as bound; both failure branches write 0.
            SdkManager.prefs.setAccountIsBindMobile(1);
            DDGameInstace.createFloatView();
            DDGameInstace.showNotice();
            if(DDGameInstace.mUserCallback!=null){
                // The user id and auth are read from prefs, not from this reply.
                DDGameInstace.mUserCallback.Success(SdkManager.prefs.getLoginUserId(), SdkManager.prefs.getAuth());
            }
            // The activity is closed only on success; on failure the user stays on the binding
            // screen.
            fragment.getActivity().finish();
        } else if (httpJSONData.getStatus() == 551
                || httpJSONData.getStatus() == 552) {
            DDGameInstace.loginFailed(httpJSONData.getErrormsg());
            SdkManager.prefs.setAccountIsBindMobile(0);
        } else {
            SdkManager.prefs.setAccountIsBindMobile(0);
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
