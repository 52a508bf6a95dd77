/*
 * Counts down on the send-code view of the fragment reached through the given
 * ExtraSendCodeCallback, then re-enables that view when time runs out.
 */
package com.lanverix.ui;

import android.os.CountDownTimer;

import com.lanverix.utils.ResourceUtil;

class CodeCountDownTimer extends CountDownTimer {

	final ExtraSendCodeCallback callback;
	
	CodeCountDownTimer(ExtraSendCodeCallback callback, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.callback = callback;
	}

	@Override
	public void onFinish() {
		// Does nothing when the fragment has no send-code view.
		if (null == callback.fragment.sendCodeTv)
			return;
		// Restores the clickable style and the original label so a new code can be requested.
		int drawable = ResourceUtil.getResourceId(callback.fragment.packageName,
				"drawable", "bg_pwd_org_style");
		callback.fragment.sendCodeTv.setBackgroundResource(drawable);
		callback.fragment.sendCodeTv.setClickable(true);
		callback.fragment.sendCodeTv.setText("获取验证码");

	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (null == callback.fragment.sendCodeTv)
			return;
		// Shows whole seconds through integer division, e.g. 59400 ms left gives 59.
		callback.fragment.sendCodeTv.setText("重新获取(" + millisUntilFinished / 1000 + ")");
	}
}
