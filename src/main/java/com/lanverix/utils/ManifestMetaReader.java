package com.lanverix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 读取 manifest.xml 文件中的 meta-data 信息
 *
 */
public class ManifestMetaReader {

    @Nullable
    public static String getMetaValue(@NonNull Context context, String key) {
        // Throws ClassCastException if the value is not a String, e.g. a numeric meta-data value
        // stored as Integer.
        return (String) readMetaObject(context, key);
    }

    /**
     * read meta-data info
     */
    private static Object readMetaObject (@NonNull Context context, String key) {
        Object obj = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // A key that is not declared, or no meta-data at all, yields null.
            obj = info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            // missing package: no value
        }
        return obj;
    }
}
