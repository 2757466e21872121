package com.ixvavia.express.reshaper;

import android.widget.TextView;

import com.ixvavia.express.Application;

public class FontUtil {

	/**
	 * Sets the Urdu font that Application loaded at start.
	 */
	public static void setDefaultUrduFont(TextView textView) {
		textView.setTypeface(Application.font);
	}
}
