/*
 * Receives the reset-password response. On status 200 it stores the returned user id and auth in
 * prefs, saves the account locally and returns to login. Status 551 or 552 is passed to
 * DDGameInstace.loginFailed, and any other status shows the server's message. Only onComplete does
 * any work.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.RsaEncryptor;

class ResetPwdCallback implements HttpRequestListener {

	final ExtraFragment fragment;
	final String password,phone;
	
	ResetPwdCallback(ExtraFragment fragment,String password,String phone) {
		this.fragment = fragment;
		this.password = password;
		this.phone = phone;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onComplete(HttpJSONData result) {
		// Dismissed first so that every status path leaves no dialog open.
		fragment.progressDialog.dismiss();
		if (result.getStatus() == 200) {
			Toast.makeText(fragment.getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
			String auth = result.getResult().optString("Auth");
			String userId = result.getResult().optString("UserId");
			String userNick = result.getResult().optString("UserNick");
			SdkManager.prefs.setLoginUserId(userId);
			SdkManager.prefs.setAuth(auth);
			// The stored signature uses 0 in place of the timestamp, e.g. password abc gives the
			// encryption of "0|abc", unlike the timestamped value sent to the server.
			String sign = RsaEncryptor.encrypt("0|"+password);
			SdkManager.prefs.setAccountPwd(sign);
			SdkManager.prefs.setAccountPwdCount(password.length());
			
			fragment.saveLocalUser(phone, sign,password.length());
			// A failed file write is only logged, and the return to login still happens.
			try {
				fragment.writeAccountFile(phone,sign,password.length()+"");
			} catch (Exception e){
				e.printStackTrace();
			}
			fragment.loginActivity.returnToLogin();
		} else if (result.getStatus() == 551 || result.getStatus() == 552) {
			DDGameInstace.loginFailed(result.getErrormsg());
		} else {
			Toast.makeText(fragment.getActivity(), result.getErrormsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancelled(HttpJSONData result) {

	}

}
