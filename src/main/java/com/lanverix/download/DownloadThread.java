/*
 * Downloads one fixed-size block of a file over HTTP with a Range request, resuming after the
 * bytes already saved and writing at the block's offset in the target file. Each chunk read is
 * reported to the FileDownloader twice, as this thread's new total for its block and as an
 * increment to the overall count. Callers poll isFinished and getDownloadedLength; a failure
 * leaves finished false and the length at -1.
 */
package com.lanverix.download;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个数据块：从已下载的位置续传到块尾，进度报给 FileDownloader
 */
public class DownloadThread extends Thread {
    private final FileDownloader downloader;
    private final URL url;
    private final File saveFile;
    private final int blockSize;
    private int downloadedLength;
    private final int threadId;
    private boolean finished;

    public DownloadThread(FileDownloader downloader, URL url, File saveFile, int blockSize, Integer downloadedLength, int threadId) {
        this.downloader = downloader;
        this.url = url;
        this.saveFile = saveFile;
        this.blockSize = blockSize;
        this.downloadedLength = downloadedLength;
        this.threadId = threadId;
    }

    @Override
    public void run() {
        // A block that is already fully saved is marked finished without sending any request.
        if (downloadedLength >= blockSize) {
            finished = true;
            return;
        }
        try {
            // Thread ids start at 1, so block n spans bytes blockSize*(n-1) to blockSize*n-1. With
            // blockSize 1000, thread 2 and 300 bytes saved, the range is 1300 to 1999.
            int start = blockSize * (threadId - 1) + downloadedLength;
            int end = blockSize * threadId - 1;
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            InputStream in = conn.getInputStream();
            // Mode "rwd" writes content synchronously to the device, and seeking to start lets
            // each thread fill only its own part of the file.
            RandomAccessFile out = new RandomAccessFile(saveFile, "rwd");
            out.seek(start);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloadedLength += len;
                downloader.updateThreadProgress(threadId, downloadedLength);
                downloader.addProgress(len);
            }
            out.close();
            in.close();
            conn.disconnect();
            finished = true;
        } catch (Exception e) {
            Log.i("DownloadThread", "Thread " + threadId + ": " + e);
            downloadedLength = -1;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /** 已下载的长度，失败时为 -1 */
    public long getDownloadedLength() {
        return downloadedLength;
    }
}
