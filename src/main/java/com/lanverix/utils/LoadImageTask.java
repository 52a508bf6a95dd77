/*
 * Loads a single image for a BitmapCallback on a worker thread. It decodes the loader's disk cache
 * file when diskImageCacheHit is true and otherwise downloads the image. It then posts a
 * UiCallbackRunnable to the Activity's UI thread, which reads the bitmap field and delivers it.
 * Unlike the view tasks, it does not wait on the loader's pause lock.
 */
package com.lanverix.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 简单显示图片
 */
public class LoadImageTask implements Runnable {

    final ImageLoaderUtilV2 loader;
    BitmapCallback callback;
    private Context context;
    private String url;
    /**
     * The bitmap is written on the worker thread and read by UiCallbackRunnable after it has been
     * posted to the UI thread; it may be null.
     */
    Bitmap bitmap;
    private int width;
    private int height;

    public LoadImageTask(ImageLoaderUtilV2 loader, Context context, String url, int width, int height, BitmapCallback callback) {
        this.loader = loader;
        this.context = context;
        this.url = url;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (loader.diskImageCacheHit(url, width, height)) {
            String fileName = ImageLoaderUtilV2.getDiskImageCacheFilePath(url, width, height);
            // Without a positive size, decoding is bounded by a 720x1280 box, the same default
            // DiskLoadTask uses.
            bitmap = BitmapFactory.decodeFile(fileName, (width > 0 && height > 0) ? ImageLoaderUtilV2.getBitmapOption(fileName, width, height) :
                    ImageLoaderUtilV2.getBitmapOption(fileName, 720, 1280));
        } else {
            bitmap = loader.downloadImage(url, width, height);
        }
        ((Activity) context).runOnUiThread(new UiCallbackRunnable(this));
    }
}
