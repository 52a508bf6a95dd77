/*
 * Callback that receives the result of a LoadImageTask on the UI thread.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;

/**
 * 加载结果回调
 */
public interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
