/*
 * Parses JSON and looks up its "entries" array; parse errors print a stack trace, and null is
 * returned in every case.
 */
package com.ixvavia.express.util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static List<?> jsonToFeed(String json) {
		try {
			JSONObject top = new JSONObject(json);
			top.getJSONArray("entries");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
