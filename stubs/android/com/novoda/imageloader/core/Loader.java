/*
 * Stand-in for the image loader library com.novoda.imageloader.core, which no registry serves:
 * only the members this app calls. Loads the image named by an ImageView's ImageTag: from the
 * bitmap cache, else the placeholder at once and a fetch on a worker thread, whose bitmap (or the
 * error image) is set on the UI thread if the view still wants that URL.
 */
package com.novoda.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.novoda.imageloader.core.model.ImageTag;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Loader {

	private final LoaderSettings settings;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	Loader(LoaderSettings settings) {
		this.settings = settings;
	}

	public void load(final ImageView view) {
		final ImageTag tag = (ImageTag) view.getTag();
		final String url = tag.getUrl();
		Bitmap cached = settings.cacheManager.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(tag.getDefaultResourceId());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					settings.cacheManager.put(url, bitmap);
				}
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Object current = view.getTag();
						if (!(current instanceof ImageTag) || !url.equals(((ImageTag) current).getUrl())) {
							return;
						}
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else {
							view.setImageResource(tag.getErrorResourceId());
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(settings.connectionTimeout);
			conn.setReadTimeout(settings.readTimeout);
			InputStream in = conn.getInputStream();
			try {
				// Reads the body to its end first, so the connection's response cache keeps it.
				byte[] body = in.readAllBytes();
				return BitmapFactory.decodeByteArray(body, 0, body.length);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null && settings.disconnectOnEveryCall) {
				conn.disconnect();
			}
		}
	}
}
