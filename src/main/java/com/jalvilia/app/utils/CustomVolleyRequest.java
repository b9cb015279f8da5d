/*
 * Holds one image loader for the app. getInstance builds it once, from the application context, on
 * its own Volley request queue. That queue caches responses on disk in the cache directory and
 * sends requests through HurlStack. The loader keeps recently decoded bitmaps in an in-memory LRU
 * cache keyed by URL.
 */
package com.jalvilia.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * One Volley queue and image loader for the whole app. The queue is built directly (disk cache in
 * the cache dir + HurlStack) and the loader keeps recent bitmaps in memory.
 */
public class CustomVolleyRequest {

    /**
     * Created lazily by getInstance; guarded by that method's lock.
     */
    private static CustomVolleyRequest customVolleyRequest;
    private final ImageLoader imageLoader;

    private CustomVolleyRequest(Context context) {
        // 10 * 1024 * 1024 bytes is a 10 MB limit for the "volley" folder under the app's cache
        // directory.
        RequestQueue requestQueue = new RequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "volley"), 10 * 1024 * 1024),
                new BasicNetwork(new HurlStack()));
        // A queue built by hand does not run until start() launches its dispatcher threads.
        requestQueue.start();
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so LruCache counts entries: at most 20 bitmaps are kept,
            // whatever their size, and the least recently used is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (customVolleyRequest == null) {
            // Only the application context is kept, so the instance, which lives as long as the
            // process, holds no activity.
            customVolleyRequest = new CustomVolleyRequest(context.getApplicationContext());
        }
        return customVolleyRequest;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
