/*
 * Turns on cookie acceptance in the WebView CookieManager and syncs it, after first calling
 * DeviceUtil.getEncodedUuid with the context.
 */
package com.lanverix.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {


    public static void setupCookies(@NonNull Context context) {
        DeviceUtil.getEncodedUuid(context);

        final String []hosts = {"gamesite.example", ".gamesite.example", "imagehost.example", ".imagehost.example"};

        // createInstance must run before CookieSyncManager.getInstance(), which throws if no
        // instance exists yet.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }
}
