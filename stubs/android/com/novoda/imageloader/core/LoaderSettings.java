/*
 * Stand-in for the image loader library com.novoda.imageloader.core, which no registry serves:
 * only the members this app calls. The loader's settings: cache and connection timeouts.
 */
package com.novoda.imageloader.core;

import android.content.Context;

import com.novoda.imageloader.core.cache.LruBitmapCache;

public class LoaderSettings {

	final boolean disconnectOnEveryCall;
	final LruBitmapCache cacheManager;
	final int connectionTimeout;
	final int readTimeout;

	private LoaderSettings(SettingsBuilder builder) {
		disconnectOnEveryCall = builder.disconnectOnEveryCall;
		cacheManager = builder.cacheManager;
		connectionTimeout = builder.connectionTimeout;
		readTimeout = builder.readTimeout;
	}

	public static class SettingsBuilder {
		private boolean disconnectOnEveryCall;
		private LruBitmapCache cacheManager;
		private int connectionTimeout;
		private int readTimeout;

		public SettingsBuilder withDisconnectOnEveryCall(boolean disconnectOnEveryCall) {
			this.disconnectOnEveryCall = disconnectOnEveryCall;
			return this;
		}

		public SettingsBuilder withCacheManager(LruBitmapCache cacheManager) {
			this.cacheManager = cacheManager;
			return this;
		}

		public SettingsBuilder withConnectionTimeout(int connectionTimeout) {
			this.connectionTimeout = connectionTimeout;
			return this;
		}

		public SettingsBuilder withReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
			return this;
		}

		public LoaderSettings build(Context context) {
			return new LoaderSettings(this);
		}
	}
}
