/*
 * A handler for the web view screen. Message 10000 opens the login activity with 1 and removes the
 * floating view; any other message is ignored.
 */
package com.lanverix.activity;

import android.os.Handler;
import android.os.Message;

import com.lanverix.DDGameInstace;

class WebViewHandler extends Handler {
    final WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                DDGameLoginActivity.start(activity, 1);
                DDGameInstace.removeFloatView();
                break;
        }
    }
}
