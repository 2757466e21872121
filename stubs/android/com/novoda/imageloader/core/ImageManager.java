/*
 * Stand-in for the image loader library com.novoda.imageloader.core, which no registry serves:
 * only the members this app calls. Holds the one loader built from the settings.
 */
package com.novoda.imageloader.core;

import android.content.Context;

public class ImageManager {

	private final Loader loader;

	public ImageManager(Context context, LoaderSettings settings) {
		loader = new Loader(settings);
	}

	public Loader getLoader() {
		return loader;
	}
}
