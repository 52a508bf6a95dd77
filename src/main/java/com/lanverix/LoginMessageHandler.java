/*
 * Handles message code 10000 by opening the login screen with launch type 1 and then removing the
 * floating view. All other codes are ignored.
 */
package com.lanverix;

import android.os.Handler;
import android.os.Message;

import com.lanverix.activity.DDGameLoginActivity;

final class LoginMessageHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			DDGameLoginActivity.start(DDGameInstace.appContext, 1);
			DDGameInstace.removeFloatView();
			break;
		default:
			break;
		}
	}
}
