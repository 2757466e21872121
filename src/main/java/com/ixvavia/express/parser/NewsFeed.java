/*
 * Mutable holder that pairs the feed's publish date, kept as its raw string, with its item list.
 * Both are null until set, and the list is kept and returned by reference.
 */
package com.ixvavia.express.parser;

import java.util.List;

/**
 * The feed's publish date and its items, in feed order.
 */
public class NewsFeed {
	private String publishedOnDateAsString;
	/**
	 * getNewsFeedItems returns the same list object that was passed to setNewsFeedItems, so
	 * changes made through either are shared.
	 */
	private List<NewsFeedItem> newsFeedItems;

	public String getPublishedOnDateAsString() {
		return publishedOnDateAsString;
	}

	public void setPublishedOnDateAsString(String publishedOnDateAsString) {
		this.publishedOnDateAsString = publishedOnDateAsString;
	}

	public List<NewsFeedItem> getNewsFeedItems() {
		return newsFeedItems;
	}

	public void setNewsFeedItems(List<NewsFeedItem> newsFeedItems) {
		this.newsFeedItems = newsFeedItems;
	}
}
