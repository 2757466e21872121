/*
 * Turns the JSON text of one news item into a NewsFeedItemDetail, reading title, group,
 * lastUpdated, detail and url. A missing key or malformed text surfaces as an
 * IllegalStateException wrapping the JSONException.
 */
package com.ixvavia.express.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonNewsFeedDetailParser {
	private final static String TAG = JsonNewsFeedDetailParser.class.getName();
	
	private String json;

	public JsonNewsFeedDetailParser(String json) {
		this.json = json;
	}
	
	public NewsFeedItemDetail getNewsFeedItemDetail(){
		try {
			JSONObject item = new JSONObject(json);
			NewsFeedItemDetail detail = new NewsFeedItemDetail(item.getString("title"),item.getString("group"));
			detail.setUpdatedOn(item.getString("lastUpdated"));
			detail.setDetail(item.getString("detail"));
			detail.setSummary(item.getString("detail"));
			detail.setUrl(item.getString("url"));
			return detail;
		} catch (JSONException e) {
			// The exception is unchecked, so callers need no throws clause; the readers catch it
			// in their general Exception handler.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
