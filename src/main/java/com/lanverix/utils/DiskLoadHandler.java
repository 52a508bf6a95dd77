/*
 * Applies a bitmap decoded by DiskLoadTask on the thread whose Looper the handler was created on.
 * The view must still be alive, the bitmap non-null and the view's tag equal to the task URL. The
 * tag check stops a view that was reused for another URL from showing a stale image.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

class DiskLoadHandler extends Handler {

    final DiskLoadTask task;

    DiskLoadHandler(DiskLoadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        View view = (View) task.viewRef.get();
        if (view != null) {
            Bitmap bitmap = (Bitmap) msg.obj;
            String viewTag = (String) view.getTag();
            if (bitmap != null && viewTag.equals(task.url)) {
                // The layout may be resized to fit the bitmap; a null result leaves the current
                // layout params unchanged.
                ViewGroup.LayoutParams params = ImageLoaderUtilV2.getImageLayoutParams(
                        view.getLayoutParams(), bitmap, task.viewWidth, task.viewHeight);
                if (params != null) view.setLayoutParams(params);
                ImageLoaderUtilV2.setImageBitmap(view, (ViewBitmapCallback) task.holderRef.get(), bitmap);
            }
        }
    }
}
