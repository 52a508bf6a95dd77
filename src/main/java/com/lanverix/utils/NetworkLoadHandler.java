/*
 * Applies a downloaded bitmap from NetworkLoadTask on the handler's Looper thread. It uses the
 * same checks as the disk path: the view is alive, the bitmap non-null and the view's tag equals
 * the task URL, so a view reused for another URL is not overwritten. The layout is then resized to
 * fit the bitmap and the image is shown.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

class NetworkLoadHandler extends Handler {

    final NetworkLoadTask task;

    NetworkLoadHandler(NetworkLoadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (task.viewRef != null) {
            View view = (View) task.viewRef.get();
            if (view != null) {
                Bitmap bitmap = (Bitmap) msg.obj;
                String viewTag = (String) view.getTag();
                if (bitmap != null && viewTag.equals(task.url)) {
                    ViewGroup.LayoutParams params = ImageLoaderUtilV2.getImageLayoutParams(
                            view.getLayoutParams(), bitmap, task.viewWidth, task.viewHeight);
                    if (params != null) view.setLayoutParams(params);
                    // The holder may have been collected, in which case setImageBitmap receives
                    // null for it.
                    ImageLoaderUtilV2.setImageBitmap(view, (ViewBitmapCallback) task.holderRef.get(), bitmap);
                }
            }
        }
    }
}
