/*
 * Downloads one image on a worker thread and hands it to a NetworkLoadHandler for display. run
 * waits on loader.mLock until mLoadStatus is true and loads only if the URL is still in mLeftUrl.
 * It downloads at the target size, passing the callback through, and caches a success in
 * ImageLoaderUtilV2.CACHE under the disk cache image name. It then posts the bitmap, which may be
 * null, and finally calls loader.done. Unlike DiskLoadTask, it takes no decode lock, so several
 * downloads can run at once.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class NetworkLoadTask implements Runnable {

    final ImageLoaderUtilV2 loader;
    WeakReference viewRef;
    WeakReference holderRef;
    WeakReference callbackRef;
    Handler handler;

    String url;
    int viewWidth;
    int viewHeight;
    int targetWidth;
    int targetHeight;

    public NetworkLoadTask(ImageLoaderUtilV2 loader, View view, ViewBitmapCallback holder,
                           String url, int w, int h, int dw, int dh, ImageCallback callback) {
        this.loader = loader;
        // Like the disk task, the handler binds to the constructing thread's Looper, so the task
        // must be built on a thread that has one.
        this.handler = new NetworkLoadHandler(this);
        this.url = url;
        this.viewWidth = w;
        this.viewHeight = h;
        this.viewRef = new WeakReference(view);
        this.holderRef = new WeakReference(holder);
        this.callbackRef = new WeakReference(callback);
        this.targetWidth = dw;
        this.targetHeight = dh;
    }

    @Override
    public void run() {
        synchronized (loader.mLock) {
            try {
                while (!loader.mLoadStatus) {
                    loader.mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted wait returns without calling done.
                return;
            }
        }
        Bitmap bitmap = null;
        // A URL dropped from mLeftUrl while the task was queued is skipped, and done still reports
        // failure.
        if (loader.mLoadStatus && loader.mLeftUrl.contains(url)) {
            bitmap = loader.downloadImage(url, targetWidth,
                    targetHeight, (ImageCallback) callbackRef.get());
            if (bitmap != null) {
                ImageLoaderUtilV2.CACHE.put(ImageLoaderUtilV2.getDiskCacheImageName(url, targetWidth,
                        targetHeight), bitmap);
            }
            Message msg = Message.obtain();
            msg.obj = bitmap;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putInt("w", viewWidth);
            bundle.putInt("h", viewHeight);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        // done runs on this worker thread after the message has been queued, so it can run before
        // the handler shows the image.
        loader.done((ImageCallback) callbackRef.get(),
                bitmap != null, viewRef, url);
    }
}
