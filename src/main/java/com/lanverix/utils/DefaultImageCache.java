/*
 * Bitmap memory cache on LruCache, sized at one eighth of the VM's maximum heap in bytes, with
 * each entry weighted by its bitmap's byte count, so the least recently used images are evicted
 * once the total passes that limit.
 */
package com.lanverix.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 以字节计的 LRU 图片缓存，占最大内存的 1/8
 */
class DefaultImageCache implements ImageCache {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        // A null key or null bitmap is ignored rather than passed to LruCache.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
