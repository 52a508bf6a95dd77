/*
 * Downloads one URL into a local file with several threads, each owning a fixed-size block. Each
 * thread's progress is recorded in filedownlog so an interrupted download can resume. The
 * constructor probes the URL for its length, loads saved progress and computes the block size.
 * download then pre-sizes the file, starts a DownloadThread for each unfinished block and polls
 * until none are running. Every DownloadThread receives this downloader, and addProgress and
 * updateThreadProgress are the synchronized methods that change the shared counts. Thread ids are
 * 1-based keys that match the threadid column.
 */
package com.lanverix.download;

import android.content.Context;
import android.util.Log;

import com.lanverix.database.DownloadLogDao;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
    private Context context;
    private DownloadLogDao logDao;
    private int fileSize = 0;
    /**
     * Volatile so the polling loop in download sees increments made on other threads without
     * taking a lock.
     */
    private volatile int downloadedSize = 0;
    private DownloadThread[] workers;
    private File targetFile;
    private String url;
    private boolean finished;
    private int blockSize;
    /**
     * Maps a 1-based thread id to the bytes written in its block. It is a concurrent map because
     * download reads it while updateThreadProgress may write it.
     */
    private Map<Integer, Integer> threadProgress = new ConcurrentHashMap();

    public FileDownloader(Context context, String url, File saveDir, String fileName, int threadNum) {
        try {
            this.context = context;
            this.url = url;
            this.logDao = new DownloadLogDao(context);
            URL downloadUrl = new URL(this.url);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            this.workers = new DownloadThread[threadNum];
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            // The 5000 ms limit applies to connecting only. No read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            logHeaders(conn);
            if (conn.getResponseCode() == 200) {
                // getContentLength returns -1 when the server sends no length, and the next check
                // rejects that.
                this.fileSize = conn.getContentLength();
                conn.disconnect();
                // Every exception in this block, including this one, is caught below and rethrown
                // with a fixed message. The original text reaches only the log.
                if (this.fileSize <= 0) {
                    throw new RuntimeException("Unkown file size ");
                }
                this.targetFile = new File(saveDir, fileName);

                Map<Integer, Integer> savedProgress = this.logDao.loadProgress(this.url);

                if (savedProgress.size() > 0) {
                    Iterator iterator = savedProgress.entrySet().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) iterator.next();
                        this.threadProgress.put((Integer) entry.getKey(), (Integer) entry.getValue());
                    }
                }

                // Saved progress counts only when there is exactly one row per worker. Otherwise
                // downloadedSize stays 0.
                if (this.threadProgress.size() == this.workers.length) {
                    for (int j = 0; j < this.workers.length; j++) {
                        this.downloadedSize += this.threadProgress.get(j + 1);
                    }
                    logMessage("已经下载的长度" + this.downloadedSize);
                }
                // Ceiling division makes the blocks cover the whole file. For 10 bytes over 3
                // threads, 10 % 3 = 1, so blockSize = 1 + 3 = 4. Blocks of 4, 4 and 4 span 12,
                // which is at least 10.
                this.blockSize = (this.fileSize % this.workers.length == 0 ? this.fileSize / this.workers.length : 1 + this.fileSize / this.workers.length);
            } else {
                throw new RuntimeException("server no response ");
            }
        } catch (Exception e) {
            logMessage(e.toString());
            throw new RuntimeException("don't connection this url");
        }
    }

    public static Map<String, String> getResponseHeaders(HttpURLConnection conn) {
        // Keeps headers in the order the server sent them and accepts the null key
        // HttpURLConnection uses for the status line. A repeated key keeps only its last value.
        LinkedHashMap<String,String> headers = new LinkedHashMap<String,String>();
        int i = 0;
        for (; ; ) {
            String value = conn.getHeaderField(i);
            // Header indexes run from 0 until getHeaderField returns null, which marks the end.
            if (value == null) {
                break;
            }
            headers.put(conn.getHeaderFieldKey(i), value);
            i++;
        }
        return headers;
    }

    private static void logMessage(String message) {
        Log.i("FileDownloader", message);
    }

    public static void logHeaders(HttpURLConnection conn) {
        Iterator iterator = getResponseHeaders(conn).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            // Entries without a key, such as the status line, are logged as the bare value.
            key = key != null ? key + ":" : "";
            String line = key + (String) entry.getValue();
            logMessage(line);
        }
    }

    public int download(ProgressListener listener)
            throws Exception {
        try {
            // Pre-sizes the target file to the full length before any thread starts. setLength
            // also truncates an existing longer file to fileSize.
            RandomAccessFile randomAccessFile = new RandomAccessFile(this.targetFile, "rw");
            try {
                if (this.fileSize > 0) {
                    randomAccessFile.setLength(this.fileSize);
                }
            } finally {
                randomAccessFile.close();
            }
            URL downloadUrl = new URL(this.url);
            // A missing or mismatched map, for example 2 rows for 3 workers, is discarded and
            // every thread starts at 0.
            if (this.threadProgress.size() != this.workers.length) {
                this.threadProgress.clear();
                for (int i = 0; i < this.workers.length; i++) {
                    this.threadProgress.put(i + 1, 0);
                }
                this.downloadedSize = 0;
            }
            for (int j = 0; j < this.workers.length; j++) {
                // A slot stays null when its block is already complete or the total has reached
                // fileSize. The poll loop skips null slots.
                if ((this.threadProgress.get(j + 1) < this.blockSize) && (this.downloadedSize < this.fileSize)) {
                    this.workers[j] = new DownloadThread(this, downloadUrl, this.targetFile, this.blockSize, this.threadProgress.get(j + 1), j + 1);
                    this.workers[j].setPriority(7);
                    this.workers[j].start();
                } else {
                    this.workers[j] = null;
                }
            }
            // Deletes first because saveProgress only inserts. This leaves exactly one row per
            // thread for updateProgress to change.
            this.logDao.deleteByPath(this.url);
            this.logDao.saveProgress(this.url, this.threadProgress);
            boolean running = true;
            // Polls every 900 ms. The loop ends only on a pass where every slot is null or
            // finished, so a thread that keeps failing and restarting keeps it going.
            while (running) {
                Thread.sleep(900L);
                running = false;
                for (int k = 0; k < this.workers.length; k++) {
                    if ((this.workers[k] == null) || (this.workers[k].isFinished())) {
                        continue;
                    }
                    running = true;
                    // a failed worker reports -1 and is restarted from its saved progress
                    if (this.workers[k].getDownloadedLength() == -1L) {
                        this.workers[k] = new DownloadThread(this, downloadUrl, this.targetFile, this.blockSize, this.threadProgress.get(k + 1), k + 1);
                        this.workers[k].setPriority(7);
                        this.workers[k].start();
                    }
                }
                // The listener receives the running byte total, not a delta or a percentage.
                if (listener != null) {
                    listener.onProgress(this.downloadedSize);
                }
            }
            // When the total falls short, the rows are kept so a later FileDownloader for the same
            // URL can resume. Callers can compare the returned count against getFileSize.
            if (this.downloadedSize == this.fileSize) {
                this.logDao.deleteByPath(this.url);
            }
        } catch (Exception e) {
            logMessage(e.toString());
            // The cause is only logged, and callers see a fixed message.
            throw new Exception("file download error");
        }
        return this.downloadedSize;
    }

    /**
     * Clears only the in-memory progress. The file contents and database rows stay until the next
     * download call rewrites the rows with these zeros.
     */
    public void reset() {
        this.threadProgress.clear();
        for (int i = 0; i < this.workers.length; i++) {
            this.threadProgress.put(i + 1, 0);
        }
        this.downloadedSize = 0;
    }

    /**
     * Synchronized because += on a field is a read-modify-write, and two threads adding at once
     * would lose bytes.
     */
    protected synchronized void addProgress(int size) {
        this.downloadedSize += size;
    }

    protected synchronized void updateThreadProgress(int threadId, int downloadedLength) {
        // Changes the map entry and its database row under one lock, so writes from different
        // threads do not interleave between the two.
        this.threadProgress.put(threadId, downloadedLength);
        this.logDao.updateProgress(this.url, threadId, downloadedLength);
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Always positive once construction has succeeded, because a non-positive length throws.
     */
    public int getFileSize() {
        return this.fileSize;
    }
}
