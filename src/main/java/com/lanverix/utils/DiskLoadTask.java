/*
 * Loads one image from disk on a worker thread and hands it to a DiskLoadHandler for display. run
 * first blocks on loader.mLock until mLoadStatus is true, then proceeds only if the URL is still
 * listed in mLeftUrl. It decodes the file under the shared mDecodeImageLock, caches a successful
 * bitmap in ImageLoaderUtilV2.CACHE and posts the result to the handler. After that it always
 * reports completion through loader.done, except when the wait is interrupted. The view, holder
 * and callback are held weakly, so a pending task does not keep them alive.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanverix.config.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class DiskLoadTask implements Runnable {

    final ImageLoaderUtilV2 loader;
    /**
     * Weak references let the view, holder and callback be collected while the task is queued;
     * each use must handle get() returning null.
     */
    WeakReference viewRef;
    WeakReference holderRef;
    WeakReference callbackRef;
    Handler handler;

    String url;
    int viewWidth;
    int viewHeight;
    int targetWidth;
    int targetHeight;

    public DiskLoadTask(ImageLoaderUtilV2 loader, View view, ViewBitmapCallback holder,
                        String url, int w, int h, int dw, int dh, ImageCallback callback) {
        this.loader = loader;
        // The no-argument Handler constructor binds to the current thread's Looper, so the task
        // must be created on a thread that has one, normally the UI thread.
        this.handler = new DiskLoadHandler(this);
        this.viewWidth = w;
        this.viewHeight = h;
        this.url = url;
        this.viewRef = new WeakReference(view);
        this.holderRef = new WeakReference(holder);
        this.callbackRef = new WeakReference(callback);
        // targetWidth and targetHeight size the decode and the cache key, while viewWidth and
        // viewHeight are passed on for the layout.
        this.targetWidth = dw;
        this.targetHeight = dh;
    }

    @Override
    public void run() {
        LogUtil.printLog("load run");
        synchronized (loader.mLock) {
            try {
                // The loop re-checks the flag after each wakeup, so the task stays blocked until
                // loading is resumed and mLock is notified.
                while (!loader.mLoadStatus) {
                    loader.mLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupted task returns without calling loader.done, so its callback is
                // never notified.
                return;
            }
        }

        LogUtil.printLog("load lock");
        Bitmap bitmap = null;
        // The task skips the load if the URL is no longer in mLeftUrl, but it still reports done
        // with success false.
        if (loader.mLoadStatus && loader.mLeftUrl.contains(url)) {
            // The decode lock allows only one disk decode at a time across all tasks, which limits
            // peak memory use.
            synchronized (loader.mDecodeImageLock) {
                try {
                    String fileName = url;
                    // A remote URL is mapped to its disk cache file path for these target
                    // dimensions; any other string is used as a file path directly.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        fileName = ImageLoaderUtilV2.getDiskImageCacheFilePath(url, targetWidth, targetHeight);
                    }
                    if (!TextUtils.isEmpty(fileName)) {
                        // Without a positive target size, the decode options are computed for a
                        // 720x1280 box.
                        bitmap = BitmapFactory.decodeFile(fileName,
                                (targetWidth > 0 && targetHeight > 0) ? ImageLoaderUtilV2.getBitmapOption(fileName, targetWidth, targetHeight) :
                                        ImageLoaderUtilV2.getBitmapOption(fileName, 720, 1280));
                        if (bitmap != null) {
                            LogUtil.printLog("load  put cache");
                            ImageLoaderUtilV2.CACHE.put(ImageLoaderUtilV2.getDiskCacheImageName(url, targetWidth, targetHeight), bitmap);
                        } else{
                           // If a file exists but fails to decode, it is deleted so the next
                           // request does not hit it again.
                           File file = new File(fileName);
                            if (!file.delete())
                                LogUtil.printLog("ImageLoadUtil" + file + " cache file can not delete!");
                        }
                    }
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putInt("w", viewWidth);
                    bundle.putInt("h", viewHeight);
                    msg.setData(bundle);
                    msg.obj = bitmap;
                    // The message is sent even when the bitmap is null; the handler ignores null
                    // bitmaps.
                    handler.sendMessage(msg);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError no message is sent, and done is called with success
                    // false.
                    e.printStackTrace();
                }
            }
        }
        loader.done((ImageCallback) callbackRef.get(), bitmap != null, viewRef, url);
    }
}
