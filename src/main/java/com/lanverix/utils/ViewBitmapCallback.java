package com.lanverix.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * description : 显示图片回调
 */
public interface ViewBitmapCallback {
    /**
     * 回调显示图片
     * */
    void onViewBitmapLoaded(View view, Bitmap bitmap);
}
