/*
 * Handles the reply to a send-verification-code request from ExtraFragment: the progress dialog is
 * always dismissed first, then the status decides. On 200 the send button is disabled, restyled
 * and locked for a 60-second countdown ticking each second. On 551 or 552 the flow ends in
 * DDGameInstace.loginFailed, 208 shows the fragment's warning, and any other status toasts the
 * server's message.
 */
package com.lanverix.ui;

import android.widget.Toast;

import com.lanverix.DDGameInstace;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.ResourceUtil;

class ExtraSendCodeCallback implements HttpRequestListener {

	final ExtraFragment fragment;

	ExtraSendCodeCallback(ExtraFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onComplete(HttpJSONData result) {
		fragment.progressDialog.dismiss();
		if (result.getStatus() == 200) {
			fragment.sendCodeTv.setClickable(false);
			Toast.makeText(fragment.getActivity(), "验证码发送成功，请注意查收",Toast.LENGTH_SHORT).show();
			int drawable = ResourceUtil.getResourceId(fragment.packageName,
					"drawable", "bg_pwd_prompt_style");
			fragment.sendCodeTv.setBackgroundResource(drawable);

			CodeCountDownTimer timer = new CodeCountDownTimer(this, 60000, 1000);
			timer.start();
		} else if (result.getStatus() == 551 || result.getStatus() == 552) {
			DDGameInstace.loginFailed(result.getErrormsg());
		} else if(result.getStatus() == 208){
			// 帐号未绑定手机
			fragment.showWarning();
		} else {
			Toast.makeText(fragment.getActivity(), result.getErrormsg(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancelled(HttpJSONData result) {

	}

}
