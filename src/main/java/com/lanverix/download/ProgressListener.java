/*
 * Receives the total bytes downloaded after each polling pass of FileDownloader.download.
 */
package com.lanverix.download;

public interface ProgressListener {
    public abstract void onProgress(int size);
}
