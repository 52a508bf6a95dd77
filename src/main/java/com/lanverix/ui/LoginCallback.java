/*
 * Handles the trial-login response: it always closes the fragment's progress dialog, then on
 * status 200 turns the returned fields into a UserRecord passed to loginWithAccount, and otherwise
 * toasts the server's error message.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.database.UserRecord;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.RsaEncryptor;

class LoginCallback implements HttpRequestListener {
    final LoginFragment loginFragment;

    LoginCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onCancelled(HttpJSONData result) {
    }

    @Override
    public void onComplete(HttpJSONData result) {
        // This is the dialog that requestDeviceLogin opened before starting the request.
        loginFragment.progressDialog.dismiss();
        if (result.getStatus() == 200) {
            String token = result.getResult().optString("Auth");
            String uid = result.getResult().optString("UserId");
            String nickname = result.getResult().optString("UserName");
            String guestPwd = result.getResult().optString("Pwd");
            // The returned password is encrypted with a 0| prefix, not with the seconds timestamp
            // that requestLogin puts in front.
            String encryptedPwd = RsaEncryptor.encrypt("0|" + guestPwd);
            UserRecord user = new UserRecord();
            user.date = uid;
            user.remark = token;
            user.name = nickname;
            user.password = encryptedPwd;
            // Setting status to 1 means loginWithAccount never shows the bind dialog for this kind
            // of login.
            user.passwordCount = guestPwd.length();
            user.status = 1;
            loginFragment.loginWithAccount(user);
        } else {
            String errorMsg = result.getErrormsg();
            Toast.makeText(loginFragment.getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
