/*
 * Stand-in for the image loader library com.novoda.imageloader.core, which no registry serves:
 * only the members this app calls. What an ImageView wants shown: a URL, with the images to show
 * while it loads and when it fails.
 */
package com.novoda.imageloader.core.model;

public class ImageTag {

	private final String url;
	private final int defaultResourceId;
	private final int errorResourceId;

	ImageTag(String url, int defaultResourceId, int errorResourceId) {
		this.url = url;
		this.defaultResourceId = defaultResourceId;
		this.errorResourceId = errorResourceId;
	}

	public String getUrl() {
		return url;
	}

	public int getDefaultResourceId() {
		return defaultResourceId;
	}

	public int getErrorResourceId() {
		return errorResourceId;
	}
}
