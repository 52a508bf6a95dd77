/*
 * Handles the server reply to an account-and-password registration started by
 * RegisterFragment.submitRegister. It dismisses the fragment's progress dialog and, on status 200,
 * passes the returned auth and user id, with the typed account and plain password, to
 * RegisterFragment.onRegisterSuccess; any other status shows the server's error message.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

class AccountRegisterCallback implements HttpRequestListener {
    final RegisterFragment fragment;
    final String account;
    /**
     * Kept as typed (trimmed) because onRegisterSuccess needs the plain value for its own
     * encryption and length count.
     */
    final String password;

    AccountRegisterCallback(RegisterFragment fragment, String account, String password) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {
        fragment.progressDialog.dismiss();

        if (httpJSONData.getStatus() == 200) {
            Toast.makeText(fragment.getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
            String auth = httpJSONData.getResult().optString("Auth");
            String userId = httpJSONData.getResult().optString("UserId");
            String nick = httpJSONData.getResult().optString("UserNick");
            fragment.onRegisterSuccess(auth, userId, account, password);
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
