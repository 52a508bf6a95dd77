/*
 * Contract for an in-memory bitmap store keyed by string, which can be cleared all at once.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;

/**
 * 图片内存缓存
 */
public interface ImageCache {

    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    void clear();
}
