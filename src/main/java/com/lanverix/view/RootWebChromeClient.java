/*
 * Shows a WebView's fullscreen custom view by adding it at full size over the activity's decor
 * view, and removes it when the page asks. mCustomView records whether one is showing. The context
 * must be an Activity, or decor() throws ClassCastException.
 */
package com.lanverix.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * 网页全屏（如视频）时把自定义视图盖在页面上
 */
public class RootWebChromeClient extends WebChromeClient {

    private final Context mContext;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    public RootWebChromeClient(Context context) {
        this.mContext = context;
    }

    public boolean isCustomViewShowing() {
        return mCustomView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one view is showing is refused by telling its callback at once
        // that the view was hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCustomViewCallback = callback;
        decor().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        // Both fields are cleared so that the next onShowCustomView is accepted.
        decor().removeView(mCustomView);
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mCustomViewCallback = null;
    }

    private ViewGroup decor() {
        return (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
    }
}
