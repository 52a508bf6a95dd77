/*
 * Returns the SDK's ddgame folder on external storage, creating it on first use, and reports
 * whether external storage is mounted.
 */
package com.lanverix.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /** SDK 在外部存储上的根目录 */
    public static File getAppStorageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ddgame");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
