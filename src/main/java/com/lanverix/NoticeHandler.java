/*
 * Takes an HTTP result and, on status 200 with a non-empty Url, shows that page in a WebView
 * inside a dialog kept in DDGameInstace.loadingDialog. The stored screen size is first swapped to
 * match the configured orientation, and the WebView is then sized from it. The page request
 * carries auth, encoded device id and app id headers. Statuses 551 and 552 report a login failure
 * with the server's error message. Other statuses and the cancel, progress and start callbacks do
 * nothing.
 */
package com.lanverix;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanverix.config.SdkManager;
import com.lanverix.http.HttpJSONData;
import com.lanverix.http.HttpRequestListener;
import com.lanverix.utils.DeviceUtil;
import com.lanverix.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

final class NoticeHandler implements HttpRequestListener {
	@Override
	public void onComplete(HttpJSONData data) {
		if (data.getStatus() == 200) {
			String title = data.getResult().optString("Title");

			String url = data.getResult().optString("Url");
			// With no URL, nothing is inflated and no dialog appears.
			if (TextUtils.isEmpty(url)) {
				return;
			}
			final View notice = LayoutInflater.from(DDGameInstace.appContext).inflate(ResourceUtil.getResourceId(DDGameInstace.appContext.getPackageName(), "layout", "notice_layout"), null);
			final LinearLayout layout = (LinearLayout) notice.findViewById(ResourceUtil.getResourceId(DDGameInstace.appContext.getPackageName(), "id", "notice_frame"));
			ImageView imageView = (ImageView) notice.findViewById(ResourceUtil.getResourceId(DDGameInstace.appContext.getPackageName(), "id", "noticeCloseIv"));
			WebView webView = (WebView) notice.findViewById(ResourceUtil.getResourceId(DDGameInstace.appContext.getPackageName(), "id", "webView"));

			int width = SdkManager.prefs.getWidth();
			int height = SdkManager.prefs.getHeight();

			// swap the stored screen size so it matches the orientation
			if (SdkManager.prefs.getConfiguration() == DDGameInstace.LANDSCAPE) {
				if (width < height) {
					SdkManager.prefs.setWidth(height);
					SdkManager.prefs.setHeight(width);
					// The values are read back so width and height match what was just stored; a
					// saved 1080x1920 under landscape becomes 1920x1080.
					width = SdkManager.prefs.getWidth();
					height = SdkManager.prefs.getHeight();
				}
			} else if (SdkManager.prefs.getConfiguration() == DDGameInstace.PORTRAIT) {
				if (width > height) {
					SdkManager.prefs.setWidth(height);
					SdkManager.prefs.setHeight(width);
					width = SdkManager.prefs.getWidth();
					height = SdkManager.prefs.getHeight();
				}
			}
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
			// The page takes two thirds of the width and half the height; with 1920x1080 that
			// gives 1280 by 540.
			params.width = width * 2 / 3;
			params.height = height / 2;
			webView.setLayoutParams(params);

			webView.getSettings().setJavaScriptEnabled(true);//使用javascript

			Map<String, String> headers = new HashMap<String, String>();
			headers.put("AUTH", SdkManager.prefs.getAuth());
			headers.put("DEVICEID", DeviceUtil.getEncodedUuid(DDGameInstace.appContext));
			headers.put("APPID", SdkManager.prefs.getAppId());

			webView.loadUrl(url, headers);
			webView.setWebViewClient(new WebViewClient());
			// Only one notice shows at a time: if a dialog is still open, the view loaded above is
			// discarded and its close button is never wired.
			if (DDGameInstace.loadingDialog == null) {
				DDGameInstace.loadingDialog = new Dialog(DDGameInstace.appContext, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
				DDGameInstace.loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

				DDGameInstace.loadingDialog.setCanceledOnTouchOutside(false);
				DDGameInstace.loadingDialog.show();

				// The close listener nulls loadingDialog, which lets the next notice create its
				// own dialog.
				imageView.setOnClickListener(new NoticeCloseListener(this));
			}

		} else if (data.getStatus() == 551 || data.getStatus() == 552) {
			// Only these two statuses count as a login failure and are passed up with the server's
			// message.
			DDGameInstace.loginFailed(data.getErrormsg());
		}
	}

	@Override
	public void onCancelled(HttpJSONData data) {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onStart() {
	}
}
