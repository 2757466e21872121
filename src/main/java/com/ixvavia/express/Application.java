/*
 * Sets up process-wide state when the app starts: a disk-backed default ResponseCache whose files
 * sit in the app cache directory under escaped URL names, an image loader with timeouts and an
 * in-memory bitmap cache, and a typeface loaded from assets. Both onCreate and onLowMemory start a
 * background task that deletes cache files at least ten days old, and onLowMemory also clears the
 * detail reader's cache. Other classes read appContext, font and the image manager through static
 * members, so these hold values only after onCreate has run.
 */
package com.ixvavia.express;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvavia.express.adapter.lazyimages.ImageUtil;
import com.ixvavia.express.reader.CachingNewsFeedItemDetailReader;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class Application extends android.app.Application {

	private static final String TAG = Application.class.getName();
	public static Context appContext;
	public static final boolean OFFLINE = false;
	
	public static final String DEFAULT_FONT_ASSET_NAME = "nassim.ttf";
	public static Typeface font;
	private static ImageManager imageManager;

	/**
	 * Milliseconds in a day: 1000 × 60 × 60 × 24 = 86,400,000, which fits in an int before being
	 * widened to long.
	 */
	private static long ONE_DAY = 1000 * 60 * 60 * 24;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// Registering the default cache here makes it apply to URL connections opened later in the
		// process.
		setupResponseCache();

		new ClearCacheTask().execute();

		// Image loads disconnect after each call, give up after 20 s connecting or 30 s reading,
		// and keep decoded bitmaps in an LRU cache.
		final LoaderSettings settings = new LoaderSettings.SettingsBuilder().withDisconnectOnEveryCall(true)
				.withCacheManager(new LruBitmapCache(this)).withConnectionTimeout(20 * 1000)
				.withReadTimeout(30 * 1000).build(this);
		imageManager = new ImageManager(this, settings);

		font = Typeface.createFromAsset(getAssets(), "fonts/" + DEFAULT_FONT_ASSET_NAME);
	}

	public static final ImageManager getImageManager() {
		return imageManager;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Trims old cache files and drops cached item details to give memory back.
		new ClearCacheTask().execute();
		CachingNewsFeedItemDetailReader.getInstance().clear();
	}

	@Override
	public void onTerminate() {
		Log.i(TAG, "Cleaning up on application termination...");
		super.onTerminate();
	}

	private void setupResponseCache() {
		final File cacheDir = this.getCacheDir();
		// get and put both turn a URL into a file name through escapeImageUrl, so a body stored by
		// put is the one that get later serves.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(final URI uri, String requestMethod, Map<String, List<String>> requestHeaders)
					throws IOException {
				final String url = uri.toString();
				final File file = new File(cacheDir, ImageUtil.escapeImageUrl(url));
				// Any existing file counts as a hit, whatever its age or the request method, and
				// its headers are reported as null.
				if (file.exists()) {
					return new CacheResponse() {
						@Override
						public InputStream getBody() throws IOException {
							return new FileInputStream(file);
						}

						@Override
						public Map<String, List<String>> getHeaders() throws IOException {
							return null;
						}
					};
				}
				// Null tells the connection there is no cached copy, so it goes to the network.
				return null;
			}

			private boolean isImage(String url) {
				return url != null && (url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".png"));
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) throws IOException {
				String url = uri.toString();
				final File file = new File(cacheDir, ImageUtil.escapeImageUrl(url));
				// Opening the body creates or truncates the file. abort deletes a partial file so
				// that a later get does not find it.
				return new CacheRequest() {
					@Override
					public OutputStream getBody() throws IOException {
						return new FileOutputStream(file);
					}

					@Override
					public void abort() {
						file.delete();
					}
				};
			}
		});
	}

	/**
	 * Runs off the main thread so that listing and deleting cache files does not block startup or
	 * the low-memory callback.
	 */
	private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File[] files = getCacheDir().listFiles();
				for (File f : files) {
					// Example: a file last modified eleven days ago has lastModified + 10 days in
					// the past, so it is deleted, while one from yesterday is kept. Any exception,
					// including a null file list, ends the sweep silently.
					if (f.lastModified() + (10 * ONE_DAY) <= System.currentTimeMillis()) {
						f.delete();
					}
				}
			} catch (Exception ignored) {
			}
			return null;
		}
	}
}
