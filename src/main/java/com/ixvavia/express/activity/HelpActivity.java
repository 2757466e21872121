/*
 * Shows one screen of help text. The swipe and tab-reselection hint strings are joined into a
 * small HTML fragment, reshaped for Urdu when needed, and set on a single TextView with the app's
 * Urdu font and the reshaper's gravity.
 */
package com.ixvavia.express.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.reshaper.FontUtil;
import com.ixvavia.express.reshaper.UrduReshaper;
import com.ixvavia.express.util.CustomDialog;

/**
 * Lists the app's shortcuts in the words of its hint dialogs.
 */
public class HelpActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		TextView tv = (TextView) findViewById(R.id.helpText);
		FontUtil.setDefaultUrduFont(tv);
		tv.setGravity(UrduReshaper.getGravity());
		// Titles are bold and breaks use <br/>. The swipe message and the tab swipe message are
		// joined with no separator between them.
		String help = "<b>" + CustomDialog.SWIPE_TITLE + "</b><br/>" + CustomDialog.SWIPE_MESSAGE
				+ CustomDialog.TAB_SWIPE_MESSAGE + "<br/><br/><b>" + CustomDialog.TAB_RESELECTION_TITLE
				+ "</b>" + CustomDialog.TAB_RESELECTION_MESSAGE;
		// The whole HTML string, tags included, goes through reshapeIfRequired before
		// Html.fromHtml turns the markup into styled text.
		tv.setText(Html.fromHtml(UrduReshaper.reshapeIfRequired(help)));
	}
}
