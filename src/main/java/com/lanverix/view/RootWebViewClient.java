/*
 * Handles page navigation for a WebView. Every navigation is loaded by this client itself, and
 * links on the current page's host also carry the auth, device-id and app-id headers. The client
 * cancels any page whose SSL certificate reports an error. The other callbacks either do nothing
 * or pass straight to the base class.
 */
package com.lanverix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanverix.config.LogUtil;
import com.lanverix.config.SdkManager;
import com.lanverix.utils.DeviceUtil;
import com.lanverix.utils.NoProguard;

import java.util.HashMap;

public class RootWebViewClient extends WebViewClient implements NoProguard {

    private Context mContext;

    public RootWebViewClient(Context context) {
        this.mContext = context;
    }

    @Override
    public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        // Every certificate error cancels the load, so a page with any SslError is never shown.
        handler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
        LogUtil.printLog("shouldOverrideUrlLoading url = " + url);
        // A null or host-less target, or one on a different host, is loaded without the extra
        // headers.
        if (!isSameHost(url, view.getUrl())) {
            view.loadUrl(url);
            return true;
        }
        // Each header value is read again on every navigation, so a new auth value applies to the
        // next same-host link.
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("AUTH", SdkManager.prefs.getAuth());
        extraHeaders.put("DEVICEID", DeviceUtil.getEncodedUuid(mContext));
        extraHeaders.put("APPID", SdkManager.prefs.getAppId());
        view.loadUrl(url, extraHeaders);
        // Both branches return true because the load has already been started on the view here.
        return true;
    }

    /**
     * Hosts are compared case-insensitively, so "Shop.Host" and "shop.host" match; a null url or
     * currentUrl, or a url with no host, gives false.
     */
    private static boolean isSameHost(String url, String currentUrl) {
        if (url == null || currentUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(currentUrl).getHost());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }
}
