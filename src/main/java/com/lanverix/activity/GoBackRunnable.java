package com.lanverix.activity;

class GoBackRunnable implements Runnable {
    final WebViewActivity activity;

    GoBackRunnable(WebViewActivity paramWebViewActivity) {
        this.activity = paramWebViewActivity;
    }

    public void run() {
        if (this.activity.mWebView != null)
            this.activity.mWebView.goBack();
    }
}
