/*
 * Handles the reply to a phone-number registration from RegisterFragment.submitRegister. On status
 * 200 it passes the returned auth and user id, the phone number as account name, and the
 * server-supplied password to onRegisterSuccess; any other status shows the server's error
 * message.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;

class PhoneRegisterCallback implements HttpRequestListener {
    final RegisterFragment fragment;
    final String phone;

    PhoneRegisterCallback(RegisterFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {
        fragment.progressDialog.dismiss();

        if (httpJSONData.getStatus() == 200) {
            Toast.makeText(fragment.getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
            //注册成功，进行自动登录
            String auth = httpJSONData.getResult().optString("Auth");
            String userId = httpJSONData.getResult().optString("UserId");
            // Phone registration sends no password, so the password saved for this account is
            // taken from the reply's Pwd field.
            String password = httpJSONData.getResult().optString("Pwd");
            fragment.onRegisterSuccess(auth, userId, phone, password);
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
