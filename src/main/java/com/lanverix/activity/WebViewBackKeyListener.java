/*
 * Key listener on the WebView that turns a back-key press into a step back through web history
 * while there is one. It consumes only that down event, so with no history the key is left
 * unhandled here.
 */
package com.lanverix.activity;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener {
    final WebViewActivity activity;

    WebViewBackKeyListener(WebViewActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && (this.activity.mWebView.canGoBack())) {
            this.activity.mWebView.goBack();
            handled = true;
        }
        return handled;
    }
}
