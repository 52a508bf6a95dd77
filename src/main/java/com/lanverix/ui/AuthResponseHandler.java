/*
 * Handles the login HTTP reply for LoginFragment. On status 200 it builds a UserRecord from the
 * reply and the credentials captured at construction, then logs in at once or, during auto-login,
 * through DelayedLoginRunnable so the auto-login screen stays up long enough. An account-stopped
 * status and other failures update the fragment's state and screens instead.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.config.Const.ERROR_CODE;
import com.lanverix.database.UserRecord;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.RsaEncryptor;

class AuthResponseHandler implements HttpRequestListener {
    final LoginFragment owner;
    final boolean dismissProgress;
    final boolean checkStatus;
    final String username;
    final String password;
    final int passwordCount;
    final boolean encrypted;

    AuthResponseHandler(LoginFragment fragment, boolean dismiss, boolean check, String user, String pwd, int pwdCount, boolean encrypt) {
        owner = fragment;
        dismissProgress = dismiss;
        checkStatus = check;
        username = user;
        password = pwd;
        passwordCount = pwdCount;
        encrypted = encrypt;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete(HttpJSONData response) {
        // The progress dialog is closed first, so it goes away on every outcome, including a
        // dropped reply.
        if (dismissProgress && owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        // With checkStatus set, a reply that arrives after the fragment has left auto-login mode
        // is ignored.
        if (checkStatus && !owner.autoLoggingIn) {
            return;
        }
        if (response.getStatus() == 200) {
            String auth = response.getResult().optString("Auth");
            String userId = response.getResult().optString("UserId");
            int mobileBinded = response.getResult().optInt("MobileBinded");
            UserRecord user = new UserRecord();
            // UserRecord fields are reused here. date holds the user id, remark the auth token,
            // passwordCount the password length, and status the MobileBinded value.
            user.date = userId;
            user.remark = auth;
            user.name = username;
            user.password = password;
            user.passwordCount = passwordCount;
            user.status = mobileBinded;
            if (!owner.autoLoggingIn) {
                // When encrypted, the password stored is the RSA result of "0|" followed by the
                // plain password; otherwise it is kept as given.
                if (!encrypted) {
                    user.password = password;
                } else {
                    user.password = RsaEncryptor.encrypt("0|" + password);
                }
                owner.loginWithAccount(user);
            } else {
                // keep the auto-login screen up for at least 3 seconds
                long elapsed = System.currentTimeMillis() - owner.lastLoginTime;
                // Example: a reply 1200 ms after lastLoginTime posts the login with a 1800 ms
                // delay; at 3000 ms or more it logs in immediately.
                if (elapsed < 3000L) {
                    owner.autoLoginLayout.postDelayed(new DelayedLoginRunnable(this, user), 3000 - elapsed);
                } else {
                    owner.loginWithAccount(user);
                }
            }
        } else if (response.getStatus() == ERROR_CODE.ACCOUNT_STOP.value) {
            owner.showAccountStopped();
        } else {
            // autoFillPending makes PwdFieldTouchListener clear the password on the next touch of
            // that field.
            owner.autoFillPending = true;
            if (!owner.autoLoggingIn) {
                Toast.makeText(owner.getActivity(), response.getErrormsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner.getActivity(), response.getErrormsg(), Toast.LENGTH_SHORT).show();
                // A failed auto-login brings back the manual form and the saved accounts after the
                // toast.
                owner.showManualLogin();
                owner.initAccountList();
            }
        }
    }

    @Override
    public void onCancelled(HttpJSONData response) {
    }
}
