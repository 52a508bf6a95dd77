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
    private volatile int downloadedSize = 0;
    private DownloadThread[] workers;
    private File targetFile;
    private String url;
    private boolean finished;
    private int blockSize;
    private Map<Integer, Integer> threadProgress = new ConcurrentHashMap();

    public FileDownloader(Context paramContext, String paramString, File paramFile, String paramFileName, int paramThreadNums) {
        try {
            this.context = paramContext;
            this.url = paramString;
            this.logDao = new DownloadLogDao(context);
            URL localURL = new URL(this.url);
            if (!paramFile.exists()) {
                paramFile.mkdirs();
            }
            this.workers = new DownloadThread[paramThreadNums];
            HttpURLConnection localHttpURLConnection = (HttpURLConnection) localURL.openConnection();
            localHttpURLConnection.setConnectTimeout(5000);
            localHttpURLConnection.setRequestMethod("GET");
            localHttpURLConnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            localHttpURLConnection.setRequestProperty("Accept-Language", "zh-CN");
            localHttpURLConnection.setRequestProperty("Referer", paramString);
            localHttpURLConnection.setRequestProperty("Charset", "UTF-8");
            localHttpURLConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            localHttpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            localHttpURLConnection.connect();
            logHeaders(localHttpURLConnection);
            if (localHttpURLConnection.getResponseCode() == 200) {
                this.fileSize = localHttpURLConnection.getContentLength();
                localHttpURLConnection.disconnect();
                if (this.fileSize <= 0) {
                    throw new RuntimeException("Unkown file size ");
                }
                this.targetFile = new File(paramFile, paramFileName);

                Map<Integer, Integer> localMap = this.logDao.loadProgress(this.url);

                if (localMap.size() > 0) {
                    Iterator localIterator = localMap.entrySet().iterator();
                    while (true) {
                        if (!localIterator.hasNext()) {
                            break;
                        }
                        Map.Entry localEntry = (Map.Entry) localIterator.next();
                        this.threadProgress.put((Integer) localEntry.getKey(), (Integer) localEntry.getValue());
                    }
                }

                if (this.threadProgress.size() == this.workers.length) {
                    for (int j = 0; j < this.workers.length; j++) {
                        this.downloadedSize += ((Integer) this.threadProgress.get(Integer.valueOf(j + 1))).intValue();
                    }
                    logMessage("已经下载的长度" + this.downloadedSize);
                }
                this.blockSize = (this.fileSize % this.workers.length == 0 ? this.fileSize / this.workers.length : 1 + this.fileSize / this.workers.length);
            } else {
                throw new RuntimeException("server no response ");
            }
        } catch (Exception e) {
            logMessage(e.toString());
            throw new RuntimeException("don't connection this url");
        }
    }

    public static Map<String, String> getResponseHeaders(HttpURLConnection paramHttpURLConnection) {
        LinkedHashMap<String,String> localHashMap = new LinkedHashMap<String,String>();
        int i = 0;
        for (; ; ) {
            String str1 = paramHttpURLConnection.getHeaderField(i);
            if (str1 == null) {
                break;
            }
            localHashMap.put(paramHttpURLConnection.getHeaderFieldKey(i), str1);
            i++;
        }
        return localHashMap;
    }

    private static void logMessage(String paramString) {
        Log.i("FileDownloader", paramString);
    }

    public static void logHeaders(HttpURLConnection paramHttpURLConnection) {
        Iterator localIterator = getResponseHeaders(paramHttpURLConnection).entrySet().iterator();
        while (localIterator.hasNext()) {
            Map.Entry localEntry = (Map.Entry) localIterator.next();
            String str1 = (String) localEntry.getKey();
            str1 = str1 != null ? str1 + ":" : "";
            String str2 = str1 + (String) localEntry.getValue();
            logMessage(str2);
        }
    }

    public int download(ProgressListener paramProgressListener)
            throws Exception {
        try {
            RandomAccessFile localRandomAccessFile = new RandomAccessFile(this.targetFile, "rw");
            try {
                if (this.fileSize > 0) {
                    localRandomAccessFile.setLength(this.fileSize);
                }
            } finally {
                localRandomAccessFile.close();
            }
            URL localURL = new URL(this.url);
            if (this.threadProgress.size() != this.workers.length) {
                this.threadProgress.clear();
                for (int i = 0; i < this.workers.length; i++) {
                    this.threadProgress.put(Integer.valueOf(i + 1), Integer.valueOf(0));
                }
                this.downloadedSize = 0;
            }
            for (int j = 0; j < this.workers.length; j++) {
                if ((((Integer) this.threadProgress.get(Integer.valueOf(j + 1))).intValue() < this.blockSize) && (this.downloadedSize < this.fileSize)) {
                    this.workers[j] = new DownloadThread(this, localURL, this.targetFile, this.blockSize, (Integer) this.threadProgress.get(Integer.valueOf(j + 1)), j + 1);
                    this.workers[j].setPriority(7);
                    this.workers[j].start();
                } else {
                    this.workers[j] = null;
                }
            }
            this.logDao.deleteByPath(this.url);
            this.logDao.saveProgress(this.url, this.threadProgress);
            boolean bool = true;
            while (bool) {
                Thread.sleep(900L);
                bool = false;
                for (int k = 0; k < this.workers.length; k++) {
                    if ((this.workers[k] == null) || (this.workers[k].isFinished())) {
                        continue;
                    }
                    bool = true;
                    // a failed worker reports -1 and is restarted from its saved progress
                    if (this.workers[k].getDownloadedLength() == -1L) {
                        this.workers[k] = new DownloadThread(this, localURL, this.targetFile, this.blockSize, (Integer) this.threadProgress.get(Integer.valueOf(k + 1)), k + 1);
                        this.workers[k].setPriority(7);
                        this.workers[k].start();
                    }
                }
                if (paramProgressListener != null) {
                    paramProgressListener.onProgress(this.downloadedSize);
                }
            }
            if (this.downloadedSize == this.fileSize) {
                this.logDao.deleteByPath(this.url);
            }
        } catch (Exception localException) {
            logMessage(localException.toString());
            throw new Exception("file download error");
        }
        return this.downloadedSize;
    }

    public void reset() {
        this.threadProgress.clear();
        for (int i = 0; i < this.workers.length; i++) {
            this.threadProgress.put(Integer.valueOf(i + 1), Integer.valueOf(0));
        }
        this.downloadedSize = 0;
    }

    protected synchronized void addProgress(int paramInt) {
        this.downloadedSize += paramInt;
    }

    protected synchronized void updateThreadProgress(int paramInt1, int paramInt2) {
        this.threadProgress.put(Integer.valueOf(paramInt1), Integer.valueOf(paramInt2));
        this.logDao.updateProgress(this.url, paramInt1, paramInt2);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public int getFileSize() {
        return this.fileSize;
    }
}
