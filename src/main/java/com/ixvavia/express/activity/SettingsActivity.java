package com.ixvavia.express.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.ixvavia.express.lite.R;

/**
 * Edits prefFontSize and prefDownloadImages in the default shared preferences; NewsFeedActivity
 * listens for their changes.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
