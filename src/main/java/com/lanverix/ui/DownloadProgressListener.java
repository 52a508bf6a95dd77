/*
 * Forwards each progress report to the fragment's downloadHandler as message 1 with the size under
 * "size", so the update runs on that handler's thread.
 */
package com.lanverix.ui;

import android.os.Message;

import com.lanverix.download.ProgressListener;

/**
 * 把下载进度发给界面的 downloadHandler
 */
final class DownloadProgressListener implements ProgressListener {

    final DownloadRunnable task;

    DownloadProgressListener(DownloadRunnable task) {
        this.task = task;
    }

    @Override
    public void onProgress(int size) {
        Message msg = task.fragment.downloadHandler.obtainMessage(1);
        msg.getData().putInt("size", size);
        task.fragment.downloadHandler.sendMessage(msg);
    }
}
