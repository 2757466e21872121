/*
 * Stand-in for the image loader library com.novoda.imageloader.core, which no registry serves:
 * only the members this app calls. Builds ImageTags that share one placeholder and error image.
 */
package com.novoda.imageloader.core.model;

import android.content.Context;

public class ImageTagFactory {

	private final int defaultImageResId;
	private int errorImageResId;

	public ImageTagFactory(Context context, int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
		this.errorImageResId = defaultImageResId;
	}

	public void setErrorImageId(int errorImageResId) {
		this.errorImageResId = errorImageResId;
	}

	public ImageTag build(String url) {
		return new ImageTag(url, defaultImageResId, errorImageResId);
	}
}
