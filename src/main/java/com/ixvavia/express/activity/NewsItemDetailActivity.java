/*
 * Detail screen for one feed item, started with the item as a serialized extra and the feed's date
 * string. onCreate marks the URL as visited, fills in the title and date at once, and starts a
 * DetailReaderTask. That task shows the progress view and reads the body on a worker thread
 * through the shared CachingNewsFeedItemDetailReader. It then fades the progress out and either
 * shows the download error or fills in and fades in the body. The refresh menu item starts a
 * second task with refresh set to true, and every touch passes through the gesture detector before
 * normal dispatch.
 */
package com.ixvavia.express.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ixvavia.express.anim.FadeInAndShow;
import com.ixvavia.express.anim.FadeOutAndHide;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeedItem;
import com.ixvavia.express.parser.NewsFeedItemDetail;
import com.ixvavia.express.reader.CachingNewsFeedItemDetailReader;
import com.ixvavia.express.reshaper.FontUtil;
import com.ixvavia.express.reshaper.UrduReshaper;
import com.ixvavia.express.util.CustomDialog;
import com.ixvavia.express.util.NetworkUtils;
import com.ixvavia.express.util.UserPreferences;

/**
 * Shows one news item: its title, the feed's date and the article body, read off the main thread.
 * A horizontal fling goes back to the list, a long press opens the options menu.
 */
public class NewsItemDetailActivity extends SherlockFragmentActivity {

	private NewsFeedItem feedItem;
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_item_detail);

		// A NewsFeedItem must be under this key, because getUrl is called on it just below with no
		// null check.
		feedItem = (NewsFeedItem) getIntent().getSerializableExtra("NewsItemDetailActivity");
		// Keeps the item's row grey in the list.
		FeedHolder.VISITED_LINKS.add(feedItem.getUrl());

		setUrduText(R.id.detailTitle, feedItem.getTitle());
		setUrduText(R.id.detailDate, getIntent().getStringExtra("headerDate"));
		gestureDetector = new GestureDetector(this, new FlingToBackButtonGestureDetector(this));

		// This is not a refresh, so the reader may answer from its cache.
		new DetailReaderTask(false).execute();

		// Shown once only: CustomDialog keeps the flag.
		new CustomDialog(this).showDialog(CustomDialog.DIALOG_SWIPE);
		// The count rises on every onCreate, including when the activity is re-created.
		// shouldShowRateUsDialog then decides from the stored value.
		UserPreferences.incrementNewsDetailViewCount(this);
		if (UserPreferences.shouldShowRateUsDialog(this)) {
			new CustomDialog(this).showDialog(CustomDialog.DIALOG_RATE_US);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every event first, even ones a child view later consumes, so a fling
		// is caught anywhere on the screen. Its result is ignored and the event still goes on to
		// the views.
		gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The title is also the item's identity: onOptionsItemSelected matches on this literal
		// string, so both must change together.
		menu.add("refresh")
		.setIcon(R.drawable.ic_menu_refresh)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ("refresh".equals(item.getTitle())) {
			// A refresh runs a whole new task, so the progress view shows again and the body is
			// replaced when the read ends.
			new DetailReaderTask(true).execute();
		}
		// super is called even for refresh, so this method does not itself report the item as
		// handled.
		return super.onOptionsItemSelected(item);
	}

	private void setUrduText(int textViewId, String text) {
		TextView tv = (TextView) findViewById(textViewId);
		FontUtil.setDefaultUrduFont(tv);
		tv.setGravity(UrduReshaper.getGravity());
		tv.setText(UrduReshaper.reshapeIfRequired(text));
	}

	/**
	 * Reads the article body; a refresh reads past the cache.
	 */
	private class DetailReaderTask extends AsyncTask<Void, Void, NewsFeedItemDetail> {
		private final boolean refresh;

		DetailReaderTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected void onPreExecute() {
			findViewById(R.id.detailProgress).setVisibility(View.VISIBLE);
		}

		@Override
		protected NewsFeedItemDetail doInBackground(Void... params) {
			// This runs on a worker thread and reads feedItem, which onCreate sets before any task
			// is started.
			return CachingNewsFeedItemDetailReader.getInstance().read(feedItem.getUrl(), refresh);
		}

		@Override
		protected void onPostExecute(NewsFeedItemDetail detail) {
			new FadeOutAndHide(findViewById(R.id.detailProgress)).start();
			// A null result means the read failed. The progress still fades out, the error is
			// shown, and detailContent is left as it was.
			if (detail == null) {
				NetworkUtils.showDownloadErrorMessage(NewsItemDetailActivity.this);
				return;
			}
			setUrduText(R.id.detailBody, detail.getDetail());
			new FadeInAndShow(findViewById(R.id.detailContent)).start();
		}
	}
}
