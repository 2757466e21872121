/*
 * Stand-in for the image loader library com.novoda.imageloader.core, which no registry serves:
 * only the members this app calls. Bitmaps by URL, least recently used dropped first, within an
 * eighth of the memory the app may use.
 */
package com.novoda.imageloader.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class LruBitmapCache {

	private final LruCache<String, Bitmap> cache;

	public LruBitmapCache(Context context) {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String url, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
