/*
 * Holds one entry as strings. Title and group are fixed by the constructor, and the other fields
 * stay null until their setters run. All fields are plain strings, so the whole object serializes
 * with default Java serialization.
 */
package com.ixvavia.express.parser;

import java.io.Serializable;

/**
 * One feed entry. Serializable, as it travels to the detail screen in an Intent extra.
 */
public class NewsFeedItem implements Serializable {

	/**
	 * Fixed at 1, so a serialized item stays readable as long as the field names and types are
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String title;
	/**
	 * The feed's group name, which the tests show FeedHolder.storeFeed uses to pick a tab.
	 */
	private String group;
	private String summary;
	private String url;
	private String updatedOn;
	private String id;
	/**
	 * A thumbnail URL. It stays null when none was set.
	 */
	private String thumbnail;

	public NewsFeedItem(String title, String group) {
		this.title = title;
		this.group = group;
	}

	public String getTitle() {
		return title;
	}

	public String getGroup() {
		return group;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = updatedOn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
