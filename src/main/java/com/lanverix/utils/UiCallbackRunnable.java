/*
 * Runs on the UI thread and hands the task's bitmap, which may be null, to its BitmapCallback.
 */
package com.lanverix.utils;

class UiCallbackRunnable implements Runnable {
    final LoadImageTask task;

    UiCallbackRunnable(LoadImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onBitmapReady(task.bitmap);
    }
}
