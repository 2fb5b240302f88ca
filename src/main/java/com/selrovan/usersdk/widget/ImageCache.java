/*
 * Holds decoded bitmaps in memory keyed by URL for Volley's ImageLoader, evicting the least
 * recently used ones once their total size passes the limit.
 */
package com.selrovan.usersdk.widget;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存, 最多占用 1/8 的可用内存
 */
public class ImageCache implements ImageLoader.ImageCache {
    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count; with a 256 MB max
     * heap it is 32 MB.
     */
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
