/*
 * Loads the web view activity's URL with extra request headers for auth, encoded device id and app
 * id. Nothing is loaded when the activity has been destroyed or the URL is empty.
 */
package com.lanverix.activity;

import android.text.TextUtils;

import com.lanverix.config.SdkManager;
import com.lanverix.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

class WebViewLoadTask implements Runnable {
    final WebViewActivity activity;

    WebViewLoadTask(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // As a posted task this may run after the activity is torn down, so it checks hasDestroyed
        // before touching the web view.
        if (!activity.hasDestroyed() && !TextUtils.isEmpty(activity.mUrl)) {
            // Earlier pages are dropped from the web view's history before the new load.
            activity.mWebView.clearHistory();
            Map<String, String> extraHeadParms = new HashMap<>();
            extraHeadParms.put("AUTH", SdkManager.prefs.getAuth());
            // The device id is sent in its encoded form, as returned by DeviceUtil.
            extraHeadParms.put("DEVICEID", DeviceUtil.getEncodedUuid(activity));
            extraHeadParms.put("APPID", SdkManager.prefs.getAppId());
            activity.mWebView.loadUrl(activity.mUrl, extraHeadParms);
        }
    }
}
