/*
 * Shared helpers: closing a stream and ignoring errors, reading one query parameter from a URL,
 * checking the main thread by comparing loopers, and writing UTF-8 text to a file.
 */
package com.lanverix.utils;

import android.net.Uri;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StreamUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** url 中的参数值，没有时返回 null */
    public static String getQueryParam(String url, String name) {
        // A null url gives null; otherwise Uri decodes the value, and an absent name also gives
        // null.
        if (url == null) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(name);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkMainThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }

    /**
     * Parent folders are created first, the stream is closed in finally on both paths, and any
     * IOException, including a failure to open the file, returns false. append true adds to the
     * end instead of replacing the file.
     */
    public static boolean writeFile(String content, File file, boolean append) {
        FileOutputStream out = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }
}
