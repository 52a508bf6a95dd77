package com.lanverix.utils;

import android.view.View;

/**
 * 图片下载结果回调接口
 */
public interface ImageCallback {
    /**
     * 回调
     * @param success   下载是否成功
     * @param view      需要图片的控件
     * @param url       图片地址
     */
    void onComplete(boolean success, View view, String url);

    /**
     * 进度
     */
    void onProgress(int progress);
}
