/*
 * Device helpers: an id kept per install in SharedPreferences, a device id that prefers
 * ANDROID_ID, the display metrics, and an "Android/release (maker; model)" text.
 */
package com.lanverix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtil {

    /** 设备唯一标识：首次生成后保存，URL 安全，不为 null */
    public static String getEncodedUuid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("ddgame_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // The first call derives the id. It is a name-based UUID of ANDROID_ID's bytes, so the
        // same ANDROID_ID always gives the same id, or a random UUID when ANDROID_ID is empty or
        // null; later calls return the saved value.
        if (TextUtils.isEmpty(uuid)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            // apply writes to disk later, but the in-memory value is visible to the next read at
            // once.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** 设备号：ANDROID_ID，没有时用设备唯一标识 */
    public static String getDeviceId2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getEncodedUuid(context) : androidId;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** User-Agent 中的设备信息 */
    public static String getDeviceInfo() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + "; " + Build.MODEL + ")";
    }
}
