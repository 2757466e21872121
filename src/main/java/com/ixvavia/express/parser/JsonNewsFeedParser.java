/*
 * Turns the JSON text of a whole feed into a NewsFeed: the top-level publishedOnDateAsString plus
 * one NewsFeedItem per element of the entries array, in array order. Every key is read with a
 * getter that throws when it is missing, so one incomplete entry fails the whole feed with an
 * IllegalStateException.
 */
package com.ixvavia.express.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonNewsFeedParser {
	private String json;

	public JsonNewsFeedParser(String json) {
		this.json = json;
	}
	
	public NewsFeed getFeed(){
		NewsFeed feed = new NewsFeed();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String date = jsonObject.getString("publishedOnDateAsString");
			feed.setPublishedOnDateAsString(date);
			
			JSONArray array = jsonObject.getJSONArray("entries");
			int count = array.length();
			// Presized to the entry count; an empty entries array yields an empty list, not null.
			List<NewsFeedItem> items = new ArrayList<NewsFeedItem>(count);  
			for (int i = 0; i < count; i++) {
				JSONObject item = array.getJSONObject(i);
				NewsFeedItem feedItem = new NewsFeedItem(item.getString("title"),item.getString("group"));
				feedItem.setSummary(item.getString("title"));
				feedItem.setUrl(item.getString("url"));
				feedItem.setUpdatedOn(item.getString("lastUpdated"));
				feedItem.setId(item.getString("id"));
				feedItem.setThumbnail(item.getString("image"));
				items.add(feedItem);
			}
			feed.setNewsFeedItems(items);
			return feed;
		} catch (JSONException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
}
