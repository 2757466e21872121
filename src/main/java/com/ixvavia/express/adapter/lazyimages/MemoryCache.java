package com.ixvavia.express.adapter.lazyimages;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Drawables by URL, held softly so that the system can reclaim them under memory pressure.
 * Shared by the worker threads and the UI thread.
 */
public class MemoryCache {

    private final Map<String, SoftReference<Drawable>> cache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    public Drawable get(String url) {
        SoftReference<Drawable> ref = cache.get(url);
        return ref == null ? null : ref.get();
    }

    /**
     * A null drawable (a failed load) is not kept, so the next request tries again.
     */
    public void put(String url, Drawable drawable) {
        if (drawable == null) {
            cache.remove(url);
        } else {
            cache.put(url, new SoftReference<Drawable>(drawable));
        }
    }
}
