/*
 * Handles the reply to RegisterFragment.quickRegister. On status 200 it builds a UserRecord from
 * the returned credentials, encrypting the password, and hands it to completeLogin, which saves
 * and reports it; any other status shows the server's error message.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.database.UserRecord;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.RsaEncryptor;

class QuickRegisterCallback implements HttpRequestListener {
    final RegisterFragment fragment;

    QuickRegisterCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onComplete(HttpJSONData httpJSONData) {
        fragment.progressDialog.dismiss();

        if (httpJSONData.getStatus() == 200) {

            String auth = httpJSONData.getResult().optString("Auth");
            String userId = httpJSONData.getResult().optString("UserId");
            String userName = httpJSONData.getResult().optString("UserName");
            String password = httpJSONData.getResult().optString("Pwd");

            //创建账号记录
            UserRecord userRecord = new UserRecord();

            //密码加密处理
            String postPassword = 0 + "|" + password;
            // Same "0|password" form that onRegisterSuccess encrypts; for example, the password
            // abc123 becomes "0|abc123" before RsaEncryptor.encrypt.
            String newPassword = RsaEncryptor.encrypt(postPassword);

            // completeLogin reads the user id back from date and the auth from remark, so these
            // two fields must be filled this way.
            userRecord.date = userId;
            userRecord.remark = auth;

            userRecord.name = userName;
            userRecord.password = newPassword;
            // Length of the plain password, counted before encryption.
            userRecord.passwordCount = password.length();
            userRecord.status = 0;
            fragment.completeLogin(userRecord);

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
