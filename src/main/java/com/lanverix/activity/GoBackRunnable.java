/*
 * Steps the activity's WebView back one history entry, and does nothing while mWebView is null.
 */
package com.lanverix.activity;

class GoBackRunnable implements Runnable {
    final WebViewActivity activity;

    GoBackRunnable(WebViewActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.mWebView != null)
            this.activity.mWebView.goBack();
    }
}
