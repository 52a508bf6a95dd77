package com.lanverix.activity;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener {
    final WebViewActivity activity;

    WebViewBackKeyListener(WebViewActivity paramWebViewActivity) {
        this.activity = paramWebViewActivity;
    }

    public boolean onKey(View paramView, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        if ((keyEvent.getAction() == 0) && (keyCode == 4) && (this.activity.mWebView.canGoBack())) {
            this.activity.mWebView.goBack();
            handled = true;
        }
        return handled;
    }
}
