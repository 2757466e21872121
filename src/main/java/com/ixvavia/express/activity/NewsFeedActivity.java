package com.ixvavia.express.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeed;
import com.ixvavia.express.reader.ExpressNewsFeedReader;
import com.ixvavia.express.reader.NewsFeedReader;
import com.ixvavia.express.util.NetworkUtils;
import com.ixvavia.express.util.Util;

import java.util.Date;

public class NewsFeedActivity extends SherlockFragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String TAG = NewsFeedActivity.class.getName();
	
	public static final String RATE_US_MENU_ITEM = "Rate Us";
	public static final String SETTINGS_MENU_ITEM = "Settings";
	public static final String HELP_MENU_ITEM = "Help";
	
	public static NewsFeedActivity self = null;
	
	public String feedDateString;
	
	private AdView adView;
	Date lastUpdated;
	boolean feedReadFailed;

	private Dialog adErrorDialog;

	/** The services error dialog's request code; a negative one would deliver no result. */
	private static final int SERVICES_ERROR_REQUEST = 1;

	/** The latest feed read, stopped when the activity is destroyed. */
	private FeedReaderTask feedReaderTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ActionBar actionBar = getSupportActionBar();

		// Setting ActionBar tab navigation.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowCustomEnabled(true);

		actionBar.setIcon(R.drawable.express_logo);
		// Replaced by the feed date once a read succeeds.
		actionBar.setSubtitle("Last updated on...");

		// Actual tab creation needs to happen for each tab
		createTabs(actionBar);
		
		self = this;
		
		// The first load passes refresh=false, so no progress dialog is shown.
		feedReaderTask = new FeedReaderTask();
		feedReaderTask.execute();
		
		// Lookup the AdView in the view hierarchy and load AdMob AdRequest
		showAd();

		// Register settings listener
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The activity itself is the listener, until onDestroy unregisters it.
		prefs.registerOnSharedPreferenceChangeListener(this);

	}

	/**
	 * Creates the tabs to be used for navigation.
	 * 
	 * @param actionBar
	 */
	private void createTabs(ActionBar actionBar) {
		// Create a tab for each category of feeds
		ActionBar.Tab tab = actionBar
				.newTab()
				.setIcon(R.drawable.taza_treen)
				.setTabListener(
						new DefaultTabListener<BaseListFragment>(this,
								"\u062a\u0627\u0632\u06c1 \u062a\u0631\u06cc\u0646", BaseListFragment.class));

		actionBar.addTab(tab);
		// Tabs are kept in FeedHolder so that onPostExecute, the preference listener and onDestroy
		// can reach their fragments.
		FeedHolder.getInstance().getTabs().add(tab);

		tab = actionBar
				.newTab()
				.setIcon(R.drawable.world_wide)
				.setTabListener(
						new DefaultTabListener<BaseListFragment>(this,
								"\u062f\u0646\u06cc\u0627 \u0628\u06be\u0631 \u0633\u06d2", BaseListFragment.class));

		actionBar.addTab(tab);
		FeedHolder.getInstance().getTabs().add(tab);


		tab = actionBar
				.newTab()
				.setIcon(R.drawable.sports)
				.setTabListener(
						new DefaultTabListener<BaseListFragment>(this,
								"\u06a9\u06be\u06cc\u0644 \u0627\u0648\u0631 \u06a9\u06be\u0644\u0627\u0691\u06cc", BaseListFragment.class));

		actionBar.addTab(tab);
		FeedHolder.getInstance().getTabs().add(tab);


		tab = actionBar
				.newTab()
				.setIcon(R.drawable.editorial)
				.setTabListener(
						new DefaultTabListener<BaseListFragment>(this,
								"\u0627\u062f\u0627\u0631\u062a\u06cc \u0635\u0641\u062d\u06c1", BaseListFragment.class));

		actionBar.addTab(tab);
		FeedHolder.getInstance().getTabs().add(tab);

	}
	
	@Override
	protected void onStart() {
		super.onStart();   // Always call the superclass method first

		boolean isTimeForARefresh = false;
		
		// Refresh if the feed is older than 45 minutes
		if (lastUpdated != null && System.currentTimeMillis() > lastUpdated.getTime() + (45 * 60 * 1000)) {
			isTimeForARefresh = true;
		}
		
		if (isTimeForARefresh) 
			refresh();
	}

	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		// Pause the AdView.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		// Resume the AdView.
		if (adView != null) {
			adView.resume();
		}
		
		// Check the device for Google Play services.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != ConnectionResult.SUCCESS) {
			adErrorDialog = GooglePlayServicesUtil.getErrorDialog(status,
					NewsFeedActivity.this, SERVICES_ERROR_REQUEST);
			adErrorDialog.show();
		}

		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code passed to getErrorDialog in onResume.
		if (requestCode == SERVICES_ERROR_REQUEST && adErrorDialog != null) {
			adErrorDialog.hide();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A read still running would otherwise close its dialog and update this activity after
		// its window is gone.
		if (feedReaderTask != null) {
			feedReaderTask.cancel(true);
			feedReaderTask.dismissProgressDialog();
		}
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		if (self == this) {
			self = null;
		}
		// Remove cyclic references, so that the garbage collector can reclaim them
		for (ActionBar.Tab tab : FeedHolder.getInstance().getTabs()) {
			tab.setTabListener(null);
			tab.setTag(null);
		}
		// Clear Lists and Maps
		FeedHolder.getInstance().getTabs().clear();
		FeedHolder.getInstance().getFeedMap().clear();
		FeedHolder.VISITED_LINKS.clear();

		if (adView != null)
			adView.destroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add("refresh")
		.setIcon(R.drawable.ic_menu_refresh)
		.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(RATE_US_MENU_ITEM)
		.setIcon(R.drawable.ic_menu_star)
		.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(SETTINGS_MENU_ITEM)
		.setIcon(android.R.drawable.ic_menu_preferences)
		.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(HELP_MENU_ITEM)
		.setIcon(android.R.drawable.ic_menu_help)
		.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Items are told apart by title text, so these strings must match the titles added in
		// onCreateOptionsMenu.
		if ("refresh".equals(item.getTitle())) {
			refresh();

		} else if (RATE_US_MENU_ITEM.equals(item.getTitle())) {
			startActivity(Util.getRateUsIntent());
			
		} else if (HELP_MENU_ITEM.equals(item.getTitle())) {
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			
		} else if (SETTINGS_MENU_ITEM.equals(item.getTitle())) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only these two keys reload the lists. Every other key is ignored.
		if ("prefFontSize".equals(key) || "prefDownloadImages".equals(key)) {
			// Update view
			Log.i(TAG, "Updating view after SP changes...");
			for (ActionBar.Tab tab : FeedHolder.getInstance().getTabs()) {
				// A tab whose tag is null is skipped.
				BaseListFragment listFragment = (BaseListFragment) tab.getTag();
				if (listFragment != null) {
					listFragment.reloadData();
				}
			}
			return;
		}
	}

	public void refresh() {
		feedReaderTask = new FeedReaderTask(true);
		feedReaderTask.execute();
	}
	
	/**
	 * After a failed or offline read, the tabs without items show NoDataArrayAdapter's notice,
	 * which reads the feed again when tapped. Tabs not shown yet check feedReadFailed later.
	 */
	private void onFeedReaderDone(boolean success) {
		feedReadFailed = !success;
		for (ActionBar.Tab tab : FeedHolder.getInstance().getTabs()) {
			BaseListFragment listFragment = (BaseListFragment) tab.getTag();
			if (!success && listFragment != null && listFragment.isAdded()) {
				listFragment.showNoDataNotice();
			}
		}
	}
	
	private void showAd() {
		// Load ads into the AdMob banner views (if available)
		adView = (AdView) findViewById(R.id.adView);

		if (adView != null) {

			AdRequest.Builder adBuilder = new AdRequest.Builder();
			
			adBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

			AdRequest adRequest = adBuilder.build();

			adView.loadAd(adRequest);
		}
	}

	/**
	 * Reads the news feed in a background thread. Notifies the UI when the
	 * results are available.
	 */
	private class FeedReaderTask extends AsyncTask<String, Void, NewsFeed> {
		NewsFeedReader reader;

		ProgressDialog pd = null;
		
		private boolean failed = false;
		
		/**
		 * When true, a progress dialog is shown while reading.
		 */
		private boolean refresh = false;

		public FeedReaderTask(boolean refresh) {
			super();
			this.refresh = refresh;
		}

		public FeedReaderTask() {
			this(false);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final NewsFeedActivity context = NewsFeedActivity.this;
			//Check status before executing the task
			boolean online = NetworkUtils.isOnline(context);

			// When offline, the task is cancelled before any download starts, so onCancelled runs
			// instead of onPostExecute.
			if (!online) {
				NetworkUtils.showNetworkErrorMessage(context);
				cancel(true);
				NewsFeedActivity.this.onFeedReaderDone(false);
			} else {
				if (refresh) {
					// The dialog is cancelable, and cancelling it cancels the task.
					pd = ProgressDialog.show(context,null, "Refreshing news feed...", true, true,
							new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected NewsFeed doInBackground(String... params) {
			NewsFeed newsFeed = null;	
			try {
				reader = new ExpressNewsFeedReader();
				newsFeed = reader.read();
				// The reader returns null, rather than throwing, when the read fails.
				failed = newsFeed == null;
			} catch (Exception e) {
				// onPostExecute then shows the download error, as for a read that returns null.
				failed = true;
				Log.e(TAG, e.getMessage(), e);
			}
			// Null when the read failed.
			return newsFeed;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The reader is still null if the task was cancelled before doInBackground created it.
			// The cast holds because doInBackground only ever assigns an ExpressNewsFeedReader.
			if (reader != null) {
				((ExpressNewsFeedReader) reader).cancel();
			}
			// Only a failed read dismisses the dialog here. A user cancel closes it through the
			// dialog itself.
			if (failed) {
				dismissProgressDialog();
			}
			
		}

		@Override
		protected void onPostExecute(NewsFeed newsFeed) {
			// Dismissed first, whether or not the read returned a feed.
			dismissProgressDialog();
			if (newsFeed != null) {
				// Returns its argument unchanged.
				feedDateString = parseFeedDateString(newsFeed.getPublishedOnDateAsString());
				
				// Also published through FeedHolder's static field.
				FeedHolder.dateString = feedDateString;
				getSupportActionBar().setSubtitle(feedDateString);

				// Stored before the tabs reload so each fragment reads the new feed.
				FeedHolder.getInstance().storeFeed(newsFeed);

				// Now update the views.
				for (ActionBar.Tab tab : FeedHolder.getInstance().getTabs()) {
					BaseListFragment listFragment = (BaseListFragment) tab.getTag();
					if (listFragment != null) {
						listFragment.reloadData();
					}
				}
				// update lastUpdated
				lastUpdated = new Date();
				onFeedReaderDone(true);
			} else {
				if (failed) {
					final NewsFeedActivity context = NewsFeedActivity.this;
					NetworkUtils.showDownloadErrorMessage(context);
					onFeedReaderDone(false);
				}
			}			
		}
		
		private void dismissProgressDialog() {
			if (pd != null) {			
				pd.dismiss();
				// Cleared so that a second call does nothing.
				pd = null;
			}
		}

		public String parseFeedDateString(String dateStr) {
			return dateStr;
		}
	}
}
