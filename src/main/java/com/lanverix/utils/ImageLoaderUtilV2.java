/*
 * Loads images into Views from http(s) URLs or local file paths, trying an in-memory cache first,
 * then files under configurable search directories, then the network. The public setImage and
 * setImagePerformance overloads funnel into two full versions that pick the source and hand work
 * to per-Context thread pools through submitTask, while results reach callbacks on the main thread
 * through done. Downloads pass through getRawDataFromHttp, are decoded with a subsampling option
 * from getBitmapOption, and are re-encoded into the first search directory under a name hashed
 * from the URL and disk size. The search path list, memory cache and trace hook are static; pools,
 * callbacks and per-Context URL lists belong to each constant and are torn down by clean(Context).
 * The network type and an image-show switch gate the setImage paths, and setSearchPath must run
 * before any disk lookup or save can succeed.
 */
package com.lanverix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanverix.config.LogUtil;
import com.lanverix.http.HttpTraceData;
import com.lanverix.http.HttpTraceListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each of the two constants is a separate object with its own pools, maps and flags, so only the
 * static fields (search paths, CACHE, trace hook) are shared between them.
 */
public enum ImageLoaderUtilV2 {
    instance,
    ImageLoaderUtilV2;
    /**
     * Default decode bound in pixels, used whenever a caller passes a non-positive width or
     * height.
     */
    static final int W = 720;
    static final int H = 1280;
    private static final int THREAD_POOL_SIZE = 3;
    private static final int ERROR_CODE_1001 = 1001;
    private static final int ERROR_CODE_1002 = 1002;
    private static final int ERROR_CODE_1003 = 1003;
    private static final int ERROR_CODE_1004 = 1004;
    private static final int ERROR_CODE_1005 = 1005;
    private static final int ERROR_CODE_1006 = 1006;
    private static final String HTTP_PFX = "http://";
    private static final String HTTPS_PFX = "https://";
    private static final int THOUSAND = 1000;
    /**
     * Size cap of 200 KB; once the log file reaches it, saveErrorLog stops appending.
     */
    private static final int IMAGE_ERROR_LOG_FILE_SIZE = 200 * 1024;
    private static final int BUFF_SIZE = 8192;
    /**
     * Ordered cache directories, shared by every constant; each name is appended straight onto an
     * entry, so each entry needs its own trailing separator.
     */
    private static ArrayList SEARCH_PATH = new ArrayList();
    /**
     * Memory cache keyed by getDiskCacheImageName, so entries for one URL at different disk sizes
     * stay apart.
     */
    static final ImageCache CACHE = new DefaultImageCache();
    /**
     * Resolved once at class initialisation against the external storage directory.
     */
    public static final String IMAGE_LOAD_ERROR_LOG = Environment.getExternalStorageDirectory() + "/haodou/logs/image.log";
    private static HttpTraceListener TRACE_HOOK;
    private static boolean HAS_TRACE_HOOK;
    File mErrorLogFile;
    /**
     * Sticky flag set by an UnknownHostException or setDNStatus; while true, saveErrorLog logs
     * every request, successful or not, until reset or setDNStatus(false).
     */
    private volatile boolean mImageLoadErrorStatus;
    /**
     * Context.toString() to a fixed pool of THREAD_POOL_SIZE threads, created lazily in submitTask
     * and shut down by clean, forceStopLoading or reset.
     */
    private HashMap mThreadPoolMap = new HashMap();
    /**
     * Context.toString() to the callbacks submitted with that Context's tasks; clean empties and
     * drops the list.
     */
    HashMap mCallBackMap = new HashMap();
    /**
     * Context.toString() to the distinct URLs requested from that Context, used by clean to tell
     * page-only URLs from shared ones.
     */
    private HashMap mActivityUrl = new HashMap();
    /**
     * Every URL still requested by at least one Context; clean removes only those that no other
     * Context also requested.
     */
    HashSet mLeftUrl = new HashSet();
    /**
     * Bound to the main looper so that done can post callbacks onto the UI thread from pool
     * threads.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    volatile boolean mLoadStatus = true;
    /**
     * Monitor that restartLoad notifies; notifyAll must be called while holding it.
     */
    final Object mLock = new Object();
    /**
     * Serialises the disk write in downloadImage across pool threads, on top of saveImage2Disk
     * being synchronized.
     */
    final Object mDecodeImageLock = new Object();
    /**
     * Captured once at initialisation; only setMountStatus and reset refresh it.
     */
    boolean mSDCardMountStatus = StorageUtil.isExternalStorageAvailable();
    boolean mNetStatus = true;
    NET_TYPE mNetType = NET_TYPE.WIFI;
    /**
     * When false and the network type is not WIFI, shouldShowImage turns false and setImage only
     * shows the placeholder.
     */
    boolean mImageShowStatus = true;

    /**
     * Returns true and shows the supplied bitmap, possibly null, when the URL is null or empty, so
     * callers stop there without queueing work.
     */
    private boolean checkNullUrl(View view, ViewBitmapCallback viewCallback, Bitmap bitmap, String url, ImageCallback callback) {
        boolean isEmpty;
        if (TextUtils.isEmpty(url)) {
            setImageBitmap(view, viewCallback, bitmap);
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }

    /**
     * Callbacks touch views, so the runnable runs at once when already on the main thread and is
     * otherwise posted to mMainHandler; the view is passed weakly so a pending post does not hold
     * it.
     */
    final void done(ImageCallback callback, boolean success, WeakReference viewRef, String url) {
        Runnable runnable = new CallbackRunnable(this, viewRef, callback, success, url);
        if (StreamUtil.isMainThread()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    final Bitmap downloadImage(String url, int width, int height) {
        return downloadImage(url, width, height, null);
    }

    /**
     * Returns null for an empty URL, a failed fetch or an undecodable body. Decoding is bounded by
     * the requested size or 720x1280, yet the disk name uses the width and height as passed, so 0,
     * 0 names the file from the URL alone. The trace hook fires once per request unless the fetch
     * was interrupted.
     */
    final Bitmap downloadImage(String url, int width, int height, ImageCallback callback) {
        boolean skipTrace = true;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpTraceData traceData = new HttpTraceData();
            traceData.setStart();
            try {
                String[] contentType = new String[1];
                byte rawData[] = getRawDataFromHttp(url, traceData, contentType, callback);
                if (rawData != null) {
                    BitmapFactory.Options options;
                    // Both dimensions must be positive to be used as the bound; one positive value
                    // alone still falls back to W x H.
                    if (width > 0 && height > 0) {
                        options = getBitmapOption(rawData, width, height);
                    } else {
                        options = getBitmapOption(rawData, W, H);
                    }
                    if (options == null) {
                        bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                    } else {
                        bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, options);
                    }
                    // The bitmap may be null if decoding failed; saveImage2Disk then does nothing.
                    synchronized (mDecodeImageLock) {
                        saveImage2Disk(url, width, height, contentType[0], bitmap);
                    }
                }
                skipTrace = false;
            } catch (Throwable e) {
                // An InterruptedIOException, including a timeout, leaves skipTrace true, so the trace
                // hook is skipped for that request. Any other failure is traced with its error and
                // the method returns null.
                if (!(e instanceof InterruptedIOException)) {
                    e.printStackTrace();
                    traceData.setError(e);
                    skipTrace = false;
                } else {
                    skipTrace = true;
                }
            }
            traceData.setEnd();
            if (TRACE_HOOK != null && !skipTrace) {
                TRACE_HOOK.onTrace(traceData);
            }
        }
        return bitmap;
    }

    /**
     * The order matters: UnknownHostException, SocketTimeoutException, MalformedURLException and
     * ProtocolException are all IOExceptions, so testing IOException first would map them all to
     * 1005.
     */
    private int generateCodeFromException(Exception exception) {
        int codeError;
        if (exception instanceof UnknownHostException) {
            codeError = ERROR_CODE_1001;
        } else if (exception instanceof SocketTimeoutException) {
            codeError = ERROR_CODE_1002;
        } else if (exception instanceof MalformedURLException) {
            codeError = ERROR_CODE_1003;
        } else if (exception instanceof ProtocolException) {
            codeError = ERROR_CODE_1004;
        } else if (exception instanceof IOException) {
            codeError = ERROR_CODE_1005;
        } else {
            codeError = ERROR_CODE_1006;
        }
        return codeError;
    }

    /**
     * Two-pass decode for a file: the first pass only reads dimensions, then the sample size is
     * the larger rounded-up ratio. Example: a 2000x3000 image bounded by 720x1280 gives
     * ceil(2.78)=3 and ceil(2.34)=3, so inSampleSize is 3.
     */
    static BitmapFactory.Options getBitmapOption(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        //decode bounds only
        BitmapFactory.decodeFile(path, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int sampleSize = Math.max((int) Math.ceil((float) outWidth / width), (int) Math.ceil((float) outHeight / height));
        // If the file could not be read, outWidth and outHeight are -1 and both ceilings round to
        // 0, so null is returned and the caller decodes with no options; an image smaller than the
        // bound gets a sample size of 1.
        if (sampleSize > 0) {
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
        } else {
            options = null;
        }
        return options;
    }

    /**
     * Byte-array twin of the file version: same bounds-only first pass and the same rounded-up
     * ratio, so a 100x100 image gets sample size 1 and unreadable data returns null.
     */
    private static BitmapFactory.Options getBitmapOption(byte[] bitstream, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        //decode bounds only
        BitmapFactory.decodeStream(new ByteArrayInputStream(bitstream), null, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int max = Math.max((int) Math.ceil((float) outWidth / width), (int) Math.ceil((float) outHeight / height));
        if (max > 0) {
            options.inSampleSize = max;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
        } else {
            options = null;
        }
        return options;
    }

    public static String getDiskCacheImageName(String url, int w, int h) {
        StringBuilder builder = new StringBuilder(url);
        if (w > 0) {
            builder.append((new StringBuilder()).append("&w=").append(w).toString());
        }
        if (h > 0) {
            builder.append((new StringBuilder()).append("&h=").append(h).toString());
        }
        return Md5Util.md5(builder.toString());
    }

    /**
     * Returns the first search directory in list order that holds the file, or "" when none does;
     * unlike diskImageCacheHit it ignores the mount flag.
     */
    public static String getDiskImageCacheFilePath(String url, int w, int h) {
        String fullPath = "";
        if (SEARCH_PATH != null) {
            Iterator iterator = SEARCH_PATH.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                fullPath = (new StringBuilder()).append((String) iterator.next()).append(getDiskCacheImageName(url, w, h)).toString();
                if ((new File(fullPath)).exists()) {
                    return fullPath;
                }
            } while (true);
            fullPath = "";
        } else {
            fullPath = "";
        }
        return fullPath;
    }

    /**
     * Returns null for a missing bitmap or layout; with both sizes positive they are used as
     * given, and with both non-positive the params come back unchanged.
     */
    static ViewGroup.LayoutParams getImageLayoutParams(ViewGroup.LayoutParams layoutParams, Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            layoutParams = null;
        } else if (layoutParams == null) {
            layoutParams = null;
        } else {
            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();
            if (width > 0 && height > 0) {
                layoutParams.height = height;
                layoutParams.width = width;
            } else {
                // One side is fixed and the other follows the bitmap's aspect ratio in integer
                // steps. Example: a 400x300 bitmap at width 200 gives 300*100/400=75, then
                // 75*200/100=150; at height 150 the width is 400*100/300=133, then
                // 133*150/100=199, so truncation can lose a pixel.
                if (width > 0 && height <= 0) {
                    layoutParams.height = imageHeight * 100 / imageWidth * width / 100;
                    layoutParams.width = width;
                } else if (width <= 0 && height > 0) {
                    layoutParams.width = imageWidth * 100 / imageHeight * height / 100;
                    layoutParams.height = height;
                }
            }
        }
        return layoutParams;
    }

    /**
     * resultType must have at least one slot; it receives the Content-Type so saveImage2Disk can
     * pick PNG or JPEG. InterruptedIOException, which includes socket timeouts, is rethrown before
     * any error code or log entry; every other failure is caught, traced, mapped by
     * generateCodeFromException and logged, and null is returned.
     */
    private byte[] getRawDataFromHttp(String url, HttpTraceData traceData, @Size(1L) String[] resultType, ImageCallback callback) throws InterruptedIOException {
        byte[] data = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        boolean error = false;
        String message = "";
        int code = 0;
        boolean unknownHost = false;
        InputStream in = null;
        HttpURLConnection httpURLConnection = null;
        ByteArrayOutputStream bos = null;
        try {
            traceData.setDnsStart();
            URL oUrl = new URL(url);
            String host = oUrl.getHost();
            if (host != null && host.length() != 0) {
                //检测一下是否能解析域名
                try {
                    // This only probes DNS. A failure records unknownHost, which forces an error
                    // log entry, but the connection is still attempted.
                    InetAddress.getByName(host);
                    unknownHost = false;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    unknownHost = true;
                }
                traceData.setUrl(url);
                httpURLConnection = (HttpURLConnection) oUrl.openConnection();
                String type;
                int fileLength;
                traceData.setDnsEnd();
                traceData.setTcpStart();
                httpURLConnection.setDoOutput(false);
                httpURLConnection.setRequestMethod("GET");
                traceData.setType("GET");
                httpURLConnection.setUseCaches(true);
                // Both connect and read time out after 30 seconds; such a timeout surfaces as an
                // InterruptedIOException and is rethrown below.
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(30000);
                traceData.setTcpEnd();
                traceData.setRequestStart();
                traceData.setRequestEnd();
                traceData.setResponseStart();
                code = httpURLConnection.getResponseCode();
                traceData.setCode(code);
                type = httpURLConnection.getContentType();
                resultType[0] = type;
                traceData.setResponseEnd();
                // getContentLength is -1 when the length is unknown, which turns off progress
                // reporting in inputStreamToData.
                fileLength = httpURLConnection.getContentLength();
                in = httpURLConnection.getInputStream();
                bos = new ByteArrayOutputStream();
                traceData.setInputStart();
                // The streams are closed and the connection dropped here on success; the finally
                // block closes them again quietly for the failure paths.
                data = inputStreamToData(in, bos, callback, fileLength);
                bos.close();
                in.close();
                traceData.setInputEnd();
                httpURLConnection.disconnect();
                error = false;
            } else {
                // no host: nothing is loaded and nothing is logged
                return null;
            }
        } catch (Exception e) {
            // A DNS failure raised during the real connection also sets the sticky error flag, so
            // later requests are logged too.
            if (e instanceof UnknownHostException) {
                mImageLoadErrorStatus = true;
            } else if (e instanceof InterruptedIOException) {
                throw (InterruptedIOException) e;
            }
            traceData.setError(e);
            error = true;
            message = e.toString();
            code = generateCodeFromException(e);
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(bos);
            StreamUtil.closeQuietly(in);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        // Reached on success and on caught failures; saveErrorLog decides whether anything is
        // written.
        saveErrorLog(url, message, code, error, startTime, System.currentTimeMillis(), unknownHost);

        return data;
    }

    /**
     * Reads in 8192-byte chunks until end of stream and returns everything read.
     */
    private byte[] inputStreamToData(InputStream in, ByteArrayOutputStream bos, ImageCallback callback, int fileLength) throws IOException {
        int total = 0;
        byte buf[] = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            // Thread.interrupted clears the flag; shutdownNow from clean or forceStopLoading
            // interrupts pool threads, so a cancelled download stops at the next chunk and
            // propagates as an InterruptedIOException.
            if (Thread.interrupted()) {
                throw new InterruptedIOException("task cancel");
            }
            total += len;
            // Reports cumulative percent. Example: 4096 of 16384 bytes gives 4096*100/16384 = 25.
            if (callback != null && fileLength > 0) {
                callback.onProgress(total * 100 / fileLength);
            }
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }

    /**
     * Runs after either the network type or the show switch changes; leaving Wi-Fi with the switch
     * off shuts down every pool.
     */
    private void resetNetworkStatus() {
        if (mNetType != NET_TYPE.WIFI && !mImageShowStatus) {
            forceStopLoading();
        }
    }

    private void saveErrorLog(String url, String logString, int code, boolean error, long timeStart, long timeEnd, boolean unknownHost) {
        int duration = (int) (timeEnd - timeStart);
        // Appends to the image log when the request failed, returned anything but 200, took over
        // 10 seconds, failed DNS, or the sticky error flag is set.
        if (error || code != 200 || duration > 10000 || unknownHost || mImageLoadErrorStatus) {
            File file = new File(IMAGE_LOAD_ERROR_LOG);
            // Writing only happens while the file is absent or below IMAGE_ERROR_LOG_FILE_SIZE,
            // which keeps the log from growing without bound.
            if (!file.exists() || file.length() < IMAGE_ERROR_LOG_FILE_SIZE) {
                new HttpRequestErrorLogData(code, url, logString, duration, (int) (timeStart / 1000L));
                StreamUtil.writeFile("\n", new File(IMAGE_LOAD_ERROR_LOG), true);
            }
        }

    }

    /**
     * Writes only to the first search directory. An empty list yields the empty string as the
     * directory, and an existing file is never overwritten, so the first saved copy for a name
     * stays.
     */
    private synchronized void saveImage2Disk(String url, int width, int height, String contentType, Bitmap bitmap) {
        if (bitmap != null && mSDCardMountStatus && SEARCH_PATH != null) {
            String path;
            if (SEARCH_PATH.size() > 0) {
                path = (String) SEARCH_PATH.get(0);
            } else {
                path = "";
            }
            if (!(new File(path)).canWrite()) {
                return;
            }
            String filePath = (new StringBuilder()).append(path).append(getDiskCacheImageName(url, width, height)).toString();
            File imgFile = new File(filePath);
            if (!imgFile.exists()) {
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(imgFile), BUFF_SIZE);
                    // Only a Content-Type exactly equal to "image/png" keeps PNG; every other
                    // type, null included, is saved as JPEG at quality 100.
                    if (TextUtils.equals(contentType, "image/png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    }
                    bos.flush();
                } catch (FileNotFoundException exception) {
                    exception.printStackTrace();
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                } finally {
                    StreamUtil.closeQuietly(bos);
                }
            }
        }

    }

    /**
     * Records the URL in the global set and in this Context's list, skipping duplicates in both,
     * so clean can later tell which URLs were shared.
     */
    private void setActivityUrl(Context context, String url) {
        if (!mLeftUrl.contains(url)) {
            mLeftUrl.add(url);
        }
        String key = context.toString();
        ArrayList urls = (ArrayList) mActivityUrl.get(key);
        if (urls == null) {
            urls = new ArrayList();
        }
        if (!urls.contains(url)) {
            urls.add(url);
        }
        mActivityUrl.put(key, urls);
    }

    /**
     * A ViewBitmapCallback takes precedence over the view; a null bitmap clears an ImageView, and
     * any other view without a callback is left as it is.
     */
    static void setImageBitmap(View view, ViewBitmapCallback viewCallback, Bitmap bitmap) {
        if (viewCallback != null) {
            viewCallback.onViewBitmapLoaded(view, bitmap);
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Looks up memory by the disk dimensions, not the display ones. On a hit it resizes the layout
     * only when a display size is positive, shows the bitmap, reports success through done and
     * returns true.
     */
    private boolean setImageCache(View view, ViewBitmapCallback viewCallback, String url, int width, int height, int diskImageWidth, int diskImageHeight, ImageCallback callback) {
        boolean hit = false;
        if (!TextUtils.isEmpty(url)) {
            Bitmap bitmap = CACHE.get(getDiskCacheImageName(url, diskImageWidth, diskImageHeight));
            if (bitmap != null) {
                LogUtil.printLog("命中缓存");
                if (width > 0 || height > 0) {
                    ViewGroup.LayoutParams lp = getImageLayoutParams(view.getLayoutParams(), bitmap, width, height);
                    if (lp != null) {
                        view.setLayoutParams(lp);
                    }
                }
                setImageBitmap(view, viewCallback, bitmap);
                done(callback, true, new WeakReference<View>(view), url);
                hit = true;
            } else {
                LogUtil.printLog("没命中");
            }
        }
        return hit;
    }

    /**
     * Static and synchronized so the once-only rule holds across threads and constants; even a
     * null listener counts as set, and a second call throws.
     */
    public static synchronized void setTraceHook(HttpTraceListener listener) {
        if (HAS_TRACE_HOOK) {
            throw new RuntimeException("Trace hook can be set only once!");
        }
        HAS_TRACE_HOOK = true;
        TRACE_HOOK = listener;
    }

    /**
     * Pools are keyed by Context.toString(), so each Context gets at most THREAD_POOL_SIZE
     * concurrent loads; the callback is recorded only after the task is queued, and getBitmap
     * passes null so nothing is recorded.
     */
    private void submitTask(Context context, Runnable runnable, ImageCallback callback) {
        String key = context.toString();
        ExecutorService pool = (ExecutorService) mThreadPoolMap.get(key);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
            mThreadPoolMap.put(key, pool);
        }
        pool.execute(runnable);
        if (callback != null) {
            List lst = (List) mCallBackMap.get(key);
            if (lst == null) {
                lst = new ArrayList();
                mCallBackMap.put(key, lst);
            }
            lst.add(callback);
        }
    }

    /**
     * Cancels this Context's pool with shutdownNow, which interrupts running downloads, drops its
     * callbacks, then prunes mLeftUrl. Example: page A requested u1 and u2 and page B requested
     * u2, so clean(A) removes u1 from mLeftUrl but keeps u2.
     */
    public synchronized void clean(Context context) {
        String frompage = context.toString();
        if (mThreadPoolMap.containsKey(frompage)) {
            ((ExecutorService) mThreadPoolMap.get(frompage)).shutdownNow();
            mThreadPoolMap.remove(frompage);
        }
        if (mCallBackMap.containsKey(frompage)) {
            ((List) mCallBackMap.get(frompage)).clear();
            mCallBackMap.remove(frompage);
        }

        ArrayList<String> otherUrls = new ArrayList<String>();
        ArrayList<String> currentUrls = new ArrayList<String>();
        for (Iterator iterator = mActivityUrl.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            ArrayList<String> value = (ArrayList<String>) entry.getValue();
            if (!frompage.equals(key)) {
                String urls;
                for (Iterator ite = value.iterator(); ite.hasNext(); ) {
                    urls = (String) ite.next();
                    if (!otherUrls.contains(urls))
                        otherUrls.add(urls);
                }
            } else {
                String urls;
                for (Iterator ite = value.iterator(); ite.hasNext(); ) {
                    urls = (String) ite.next();
                    if (!currentUrls.contains(urls))
                        currentUrls.add(urls);
                }
            }
        }

        String urls;
        // URLs also requested by another Context stay in mLeftUrl; the rest are removed.
        for (Iterator ite = currentUrls.iterator(); ite.hasNext(); ) {
            urls = (String) ite.next();
            if (otherUrls.contains(urls))
                ite.remove();
            else
                mLeftUrl.remove(urls);
        }
        mLoadStatus = true;
        currentUrls.clear();
        otherUrls.clear();
        mActivityUrl.remove(frompage);
    }

    /**
     * Only the memory cache is cleared; files under the search paths remain, so diskImageCacheHit
     * can still succeed afterwards.
     */
    public void clearAllCache() {
        StreamUtil.checkMainThread();
        CACHE.clear();
    }

    /**
     * Requires a non-empty URL and the mounted flag, then checks each search directory in order
     * for the hashed file name.
     */
    public boolean diskImageCacheHit(String url, int width, int height) {
        boolean hit = false;
        if (!TextUtils.isEmpty(url) && mSDCardMountStatus && SEARCH_PATH != null) {
            Iterator iterator = SEARCH_PATH.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String fullPath = (new StringBuilder()).append((String) iterator.next()).append(getDiskCacheImageName(url, width, height)).toString();
                if ((new File(fullPath)).exists()) {
                    hit = true;
                    break;
                }
            } while (true);
        }
        return hit;
    }

    /**
     * The for-loop's update clause calls shutdownNow on each pool and its body is empty; clearing
     * the map afterwards lets submitTask create fresh pools later.
     */
    public void forceStopLoading() {
        for (Iterator ite = mThreadPoolMap.entrySet().iterator(); ite.hasNext(); ((ExecutorService) ((Map.Entry) ite.next()).getValue()).shutdownNow()) ;

        mThreadPoolMap.clear();
    }

    /**
     * Goes through the same per-Context pool but records no callback and skips shouldShowImage and
     * the URL bookkeeping.
     */
    public void getBitmap(Context context, String url, int width, int height, BitmapCallback callback) {
        submitTask(context, new LoadImageTask(this, context, url, width, height, callback), null);
    }

    /**
     * Returns a new array, so changing it does not alter the search list.
     */
    public String[] getSearchPath() {
        return (String[]) SEARCH_PATH.toArray(new String[SEARCH_PATH.size()]);
    }

    /**
     * Stops every pool, empties the memory cache and restores every flag to its initial value,
     * re-reading the external storage state.
     */
    public void reset() {
        forceStopLoading();
        CACHE.clear();
        mLoadStatus = true;
        mNetStatus = true;
        mNetType = NET_TYPE.WIFI;
        mSDCardMountStatus = StorageUtil.isExternalStorageAvailable();
        mImageShowStatus = true;
        mImageLoadErrorStatus = false;
    }

    /**
     * The flag is set before notifying so any thread woken from wait on mLock sees it as true.
     */
    public void restartLoad() {
        mLoadStatus = true;
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    /**
     * Sets the sticky error flag directly; passing false stops the extra logging that a DNS
     * failure switched on.
     */
    public void setDNStatus(boolean errorStatus) {
        mImageLoadErrorStatus = errorStatus;
    }

    /**
     * The placeholder bitmap is shown while loading. Memory and disk lookups key on diskImageWidth
     * and diskImageHeight, while width and height only size the layout. skipCache bypasses both
     * caches and always queues a network load for http(s) URLs.
     */
    public void setImage(Context context, View view, ViewBitmapCallback viewCallback, Bitmap bitmap, String url, int width, int height, int diskImageWidth, int diskImageHeight, boolean skipCache, ImageCallback callback) {
        if (!shouldShowImage()) {
            setImageBitmap(view, viewCallback, bitmap);
            return;
        }
        // The tag is set before any early return, so setImagePerformance can later compare it with
        // a new URL for this view.
        view.setTag(url);
        //判断url是否为空
        if (checkNullUrl(view, viewCallback, bitmap, url, callback)) {
            return;
        }
        // Recorded before the cache check, so even a memory hit counts as this Context's URL in
        // clean.
        setActivityUrl(context, url);
        //判断是否命中缓存
        if (skipCache || !setImageCache(view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback)) {
            if (bitmap != null) {
                setImageBitmap(view, viewCallback, bitmap);
            }
            //判断图片地址
            if (url.startsWith(HTTP_PFX) || url.startsWith(HTTPS_PFX)) {
                if (skipCache || !diskImageCacheHit(url, diskImageWidth, diskImageHeight)) {
                    //判断网络连接
                    if (mNetStatus) {
                        if (mNetType == NET_TYPE.WIFI) {
                            submitTask(context, new NetworkLoadTask(this, view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback), callback);
                        } else {
                            if (mImageShowStatus) {
                                submitTask(context, new NetworkLoadTask(this, view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback), callback);
                            }
                        }
                    } else {
                        // Offline with no disk copy: the callback is told of failure at once and
                        // nothing is queued.
                        done(callback, false, new WeakReference<View>(view), url);
                    }
                } else {
                    // A disk copy exists: it is decoded in the pool rather than fetched again.
                    if (mNetType == NET_TYPE.WIFI) {
                        submitTask(context, new DiskLoadTask(this, view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback), callback);
                    } else {
                        if (mImageShowStatus) {
                            submitTask(context, new DiskLoadTask(this, view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback), callback);
                        }
                    }
                }
            } else {
                //file
                if (!TextUtils.isEmpty(url)) {
                    submitTask(context, new DiskLoadTask(this, view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback), callback);
                }
            }
        }
    }

    /**
     * The resource must be a BitmapDrawable or the cast throws ClassCastException; its bitmap
     * becomes the placeholder and all sizes are 0, so the 720x1280 bound applies.
     */
    public void setImage(View view, ViewBitmapCallback viewCallback, int resId, String url) {
        BitmapDrawable drawable = (BitmapDrawable) view.getResources().getDrawable(resId);
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        } else {
            bitmap = null;
        }
        setImage(view.getContext(), view, viewCallback, bitmap, url, 0, 0, 0, 0, false, null);
    }

    public void setImage(View view, ViewBitmapCallback viewCallback, int resId, String url, ImageCallback callback) {
        BitmapDrawable drawable = (BitmapDrawable) view.getResources().getDrawable(resId);
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        } else {
            bitmap = null;
        }
        setImage(view.getContext(), view, viewCallback, bitmap, url, 0, 0, 0, 0, false, callback);
    }

    public void setImage(View view, ViewBitmapCallback viewCallback, Bitmap bitmaps, String url) {
        setImage(view.getContext(), view, viewCallback, bitmaps, url, 0, 0, 0, 0, false, null);
    }

    public void setImage(View view, ViewBitmapCallback viewCallback, Bitmap bitmaps, String url, ImageCallback callback) {
        setImage(view.getContext(), view, viewCallback, bitmaps, url, 0, 0, 0, 0, false, callback);
    }

    public void setImage(ImageView view, int resId, String url) {
        BitmapDrawable drawable = (BitmapDrawable) view.getResources().getDrawable(resId);
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        } else {
            bitmap = null;
        }
        setImage(view, bitmap, url, 0, 0, 0, 0, false, null);
    }

    public void setImage(ImageView view, int resId, String url, int diskImageWidth, int diskImageHeight) {
        BitmapDrawable drawable = (BitmapDrawable) view.getResources().getDrawable(resId);
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        } else {
            bitmap = null;
        }
        setImage(view, bitmap, url, 0, 0, diskImageWidth, diskImageHeight, false, null);
    }

    public void setImage(ImageView view, int resId, String url, int width, int height, int diskImageWidth, int diskImageHeight) {
        BitmapDrawable drawable = (BitmapDrawable) view.getResources().getDrawable(resId);
        Bitmap bitmap;
        if (drawable != null) {
            bitmap = drawable.getBitmap();
        } else {
            bitmap = null;
        }
        setImage(view, bitmap, url, width, height, diskImageWidth, diskImageHeight, false, null);
    }

    public void setImage(ImageView view, Bitmap bitmaps, String url) {
        setImage(view, bitmaps, url, 0, 0, 0, 0, false, null);
    }

    public void setImage(ImageView view, Bitmap bitmaps, String url, int width, int height, int diskImageWidth, int diskImageHeight, boolean skipCache, ImageCallback callback) {
        setImage(view.getContext(), view, null, bitmaps, url, width, height, diskImageWidth, diskImageHeight, skipCache, callback);
    }

    public void setImage(ImageView view, Bitmap bitmaps, String url, ImageCallback callback) {
        setImage(view.getContext(), view, null, bitmaps, url, 0, 0, 0, 0, false, callback);
    }

    /**
     * Passes a null placeholder, so an empty URL clears the ImageView.
     */
    public void setImage(ImageView view, String url, int width, int height, int diskImageWidth, int diskImageHeight) {
        setImage(view, null, url, width, height, diskImageWidth, diskImageHeight, false, null);
    }

    public void setImagePerformance(View view, ViewBitmapCallback viewCallback, int resId, String url, boolean flag) {
        BitmapDrawable drawable = (BitmapDrawable) view.getContext().getResources().getDrawable(resId);
        Bitmap bitmaps;
        if (drawable != null) {
            bitmaps = drawable.getBitmap();
        } else {
            bitmaps = null;
        }
        setImagePerformance(view, viewCallback, bitmaps, url, 0, 0, 0, 0, false, null, flag);
    }

    /**
     * flag acts as skipCache and flag1 stops after the placeholder. If the view's tag already
     * equals url, the image is decoded from disk on the calling thread and stored in CACHE;
     * otherwise the full setImage path runs. In the same-tag case a missing disk file leaves the
     * placeholder and fires no callback.
     */
    public void setImagePerformance(View view, ViewBitmapCallback viewCallback, Bitmap bitmap, String url, int width, int height, int diskImageWidth, int diskImageHeight, boolean flag, ImageCallback callback, boolean flag1) {
        if (!shouldShowImage()) {
            setImageBitmap(view, viewCallback, bitmap);
            return;
        }
        // The tag is updated on this early return and on a memory hit; the other paths leave it
        // for setImage to set.
        if (checkNullUrl(view, viewCallback, bitmap, url, callback)) {
            view.setTag(url);
            return;
        }
        if (!flag && setImageCache(view, viewCallback, url, width, height, diskImageWidth, diskImageHeight, callback)) {
            view.setTag(url);
            return;
        }
        // The placeholder goes on before the tag is read, so it shows even when flag1 ends the
        // call right after.
        setImageBitmap(view, viewCallback, bitmap);
        String curUrl = (String) view.getTag();
        if (flag1 || TextUtils.isEmpty(url)) {
            return;
        }
        // A differing tag means the view now shows a new URL, so the asynchronous path is taken;
        // setImage then sets the tag itself.
        if (flag || !TextUtils.equals(url, curUrl)) {
            setImage(view.getContext(), view, viewCallback, bitmap, url, width, height, diskImageWidth, diskImageHeight, flag, callback);
        } else {
            // getBitmapOption may return null for an unreadable file, in which case decodeFile
            // runs without subsampling.
            if (diskImageCacheHit(url, diskImageWidth, diskImageHeight)) {
                String filePath = getDiskImageCacheFilePath(url, diskImageWidth, diskImageHeight);
                BitmapFactory.Options options;
                if (diskImageWidth > 0 && diskImageHeight > 0) {
                    options = getBitmapOption(filePath, diskImageWidth, diskImageHeight);
                } else {
                    options = getBitmapOption(filePath, W, H);
                }
                Bitmap bitmaps = BitmapFactory.decodeFile(filePath, options);
                if (bitmaps != null) {
                    setImageBitmap(view, viewCallback, bitmaps);
                    // Cached under the same disk-size key that setImageCache uses, so the next
                    // call for this URL and size is a memory hit.
                    CACHE.put(getDiskCacheImageName(url, diskImageWidth, diskImageHeight), bitmaps);
                }
                done(callback, bitmaps != null, new WeakReference<View>(view), url);
            }
        }
    }

    public void setImagePerformance(View view, ViewBitmapCallback viewCallback, Bitmap bitmap, String url, ImageCallback callback, boolean flag) {
        setImagePerformance(view, viewCallback, bitmap, url, 0, 0, 0, 0, false, callback, flag);
    }

    public void setImagePerformance(View view, ViewBitmapCallback viewCallback, Bitmap bitmaps, String url, boolean flag) {
        setImagePerformance(view, viewCallback, bitmaps, url, 0, 0, 0, 0, false, null, flag);
    }

    public void setImagePerformance(ImageView view, int resId, String url, int diskWidth, int diskHeight, boolean flag) {
        BitmapDrawable drawable = (BitmapDrawable) view.getResources().getDrawable(resId);
        Bitmap bitmaps;
        if (drawable != null) {
            bitmaps = drawable.getBitmap();
        } else {
            bitmaps = null;
        }
        setImagePerformance(view, bitmaps, url, 0, 0, diskWidth, diskHeight, false, null, flag);
    }

    public void setImagePerformance(ImageView view, int resId, String url, boolean flag) {
        BitmapDrawable drawable = (BitmapDrawable) view.getContext().getResources().getDrawable(resId);
        Bitmap bitmaps;
        if (drawable != null) {
            bitmaps = drawable.getBitmap();
        } else {
            bitmaps = null;
        }
        setImagePerformance(view, bitmaps, url, 0, 0, 0, 0, false, null, flag);
    }

    public void setImagePerformance(ImageView view, Bitmap bitmaps, String url, int width, int height, int diskImageWidth, int diskImageHeight, boolean flag, ImageCallback callback, boolean flag1) {
        setImagePerformance(view, null, bitmaps, url, width, height, diskImageWidth, diskImageHeight, flag, callback, flag1);
    }

    public void setImagePerformance(ImageView view, Bitmap bitmaps, String url, ImageCallback callback, boolean flag) {
        setImagePerformance(view, bitmaps, url, 0, 0, 0, 0, false, callback, flag);
    }

    public void setImagePerformance(ImageView view, Bitmap bitmaps, String url, boolean flag) {
        setImagePerformance(view, bitmaps, url, 0, 0, 0, 0, false, null, flag);
    }

    /**
     * Turning the switch off while not on Wi-Fi also shuts down every pool through
     * resetNetworkStatus.
     */
    public void setImageShowStatus(boolean status) {
        mImageShowStatus = status;
        resetNetworkStatus();
    }

    public void setMountStatus(boolean mountStatus) {
        mSDCardMountStatus = mountStatus;
    }

    /**
     * Switching away from WIFI while the show switch is off shuts down every pool.
     */
    public void setNetType(NET_TYPE netType) {
        mNetType = netType;
        resetNetworkStatus();
    }

    public void setNetworkStatus(boolean networkStatus) {
        mNetStatus = networkStatus;
    }

    /**
     * Replaces the shared search list for all constants and creates the log file's parent
     * directories. Without a call, disk lookups find nothing and downloads are never saved.
     */
    public void setSearchPath(String[] searchPaths) {
        SEARCH_PATH.clear();
        SEARCH_PATH.addAll(Arrays.asList(searchPaths));
        FileUtil.createParentDirs(IMAGE_LOAD_ERROR_LOG);
        mErrorLogFile = new File(IMAGE_LOAD_ERROR_LOG);
    }

    /**
     * Wi-Fi always allows images; any other network type depends on mImageShowStatus.
     */
    public boolean shouldShowImage() {
        return mNetType == NET_TYPE.WIFI || mImageShowStatus;
    }

    /**
     * Only clears the flag; no pool is shut down here, unlike forceStopLoading.
     */
    public void stopLoading() {
        mLoadStatus = false;
    }

    /**
     * Anything other than WIFI falls under the show switch in shouldShowImage and
     * resetNetworkStatus.
     */
    public enum NET_TYPE {
        WIFI,
        GPRS
    }
}
