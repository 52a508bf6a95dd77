/*
 * Process-wide singleton over one named SharedPreferences file, created eagerly. init must run
 * before any get or put, because sp stays null until then.
 */
package com.lanverix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 单例：对一个 SharedPreferences 的读写封装
 */
public class PreferenceHelper {

    private static PreferenceHelper instance = new PreferenceHelper();
    private SharedPreferences sp;

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * A later init call moves all reads and writes to the newly named file. Each put uses apply,
     * so it returns at once while reads see the new value immediately.
     */
    public void init(Context context, String name) {
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
