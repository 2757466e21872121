/*
 * Tests the main screen against the local relay. It covers each tab's rows with font, colors,
 * thumbnails and flags, the mapping of remote groups to four local tabs, offline and failed reads
 * with their notice row, refresh with its cancelable progress and the 45-minute re-read, tab
 * switching by tap and fling, and the one-time hints. setUp saves the relay address and tearDown
 * restores it, because one test points the app at a closed port.
 */
package com.ixvavia.express.activity;

import static com.ixvavia.express.AppHost.launch;
import static com.ixvavia.express.AppHost.shownTab;
import static com.ixvavia.express.AppHost.showingDialog;
import static com.ixvavia.express.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.ixvavia.express.AppHost;
import com.ixvavia.express.AppTestRunner;
import com.ixvavia.express.Application;
import com.ixvavia.express.adapter.NoDataArrayAdapter;
import com.ixvavia.express.adapter.UrduTextViewArrayAdapter;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeed;
import com.ixvavia.express.parser.NewsFeedItem;
import com.ixvavia.express.util.CustomDialog;
import com.ixvavia.express.util.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    private String relay;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.startRelay();
        relay = System.getProperty("feed.relay");
    }

    @After
    public void tearDown() {
        System.setProperty("feed.relay", relay);
    }

    private static TextView rowText(ListAdapter rows, int position, int viewId) {
        // Builds a new row with no parent on every call, so it reflects the adapter's current
        // state, such as links visited after the adapter was made.
        return (TextView) rows.getView(position, null, null).findViewById(viewId);
    }

    @Test
    public void feedFillsEachTabWithItsRows() throws Exception {
        NewsFeedActivity activity = launch();
        // The subtitle is the feed's publish date string as the relay sends it.
        assertEquals("17 دسمبر 2026، شام 6 بجے", activity.getSupportActionBar().getSubtitle());

        ListAdapter latest = shownTab(activity).getListAdapter();
        // The relay's sample feed puts three items in the first tab.
        assertEquals(3, latest.getCount());
        View row = latest.getView(0, null, null);
        TextView title = (TextView) row.findViewById(R.id.feedItemTextView);
        assertEquals("ملک بھر میں سردی کی شدت میں اضافہ", title.getText().toString());
        assertSame(Application.font, title.getTypeface());
        // Only the horizontal gravity bits are compared, so the vertical part does not affect the
        // check.
        assertEquals(Gravity.RIGHT, title.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals("17 دسمبر 2026، 5:40 PM", rowText(latest, 0, R.id.feedItemTimestamp).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.feedItemThumbnail).getVisibility());
        // Row 0 shows a thumbnail view while row 1 has it GONE, so both cases are covered.
        assertEquals(View.GONE, latest.getView(1, null, null).findViewById(R.id.feedItemThumbnail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.feedItemCountryFlag).getVisibility());

        activity.getSupportActionBar().setSelectedNavigationItem(1);
        waitFor(() -> shownTab(activity).getListAdapter() != null);
        ListAdapter world = shownTab(activity).getListAdapter();
        assertEquals(3, world.getCount());
        // The expected flag resource for each row of the world tab, in row order.
        int[] flags = {R.drawable.globe, R.drawable.us, R.drawable.uk};
        for (int i = 0; i < 3; i++) {
            View flag = world.getView(i, null, null).findViewById(R.id.feedItemCountryFlag);
            assertEquals(View.VISIBLE, flag.getVisibility());
            assertEquals(flags[i], shadowOf(((ImageView) flag).getDrawable()).getCreatedFromResId());
        }
        // The sports tab has not been shown yet, but its two items are already in the map, since
        // storeFeed sorts the whole feed at once.
        assertTrue(FeedHolder.getInstance().getFeedMap().get(FeedHolder.LOCAL_SPORTS_TITLE).size() == 2);

        // The link is added after the adapter exists, yet the row still recolors, because rowText
        // builds the view anew.
        FeedHolder.VISITED_LINKS.add("http://news.example/urdu/1003/");
        assertEquals(UrduTextViewArrayAdapter.READ_ITEMS_COLOR, rowText(world, 0, R.id.feedItemTextView).getCurrentTextColor());
        assertEquals(Color.BLACK, rowText(world, 1, R.id.feedItemTextView).getCurrentTextColor());
    }

    @Test
    public void remoteGroupsMapToLocalTabs() {
        NewsFeed feed = new NewsFeed();
        // Five known remote groups and one unknown group, one item each.
        String[] groups = {FeedHolder.REMOTE_INTERNATIONAL_TITLE, FeedHolder.REMOTE_SPORTS_TITLE,
                FeedHolder.REMOTE_ENTERTAINMENT_TITLE, FeedHolder.REMOTE_IDARATY_SAFA_TITLE,
                FeedHolder.REMOTE_LAHORE_TITLE, "unknown"};
        List<NewsFeedItem> items = new ArrayList<>();
        for (String group : groups) {
            items.add(new NewsFeedItem(group, group));
        }
        feed.setNewsFeedItems(items);
        FeedHolder.getInstance().storeFeed(feed);

        Map<String, List<NewsFeedItem>> tabs = FeedHolder.getInstance().getFeedMap();
        // Six items land in four tabs: 1 + 2 + 1 leaves two for TAZA_TREEN. "unknown" is the
        // second of those, so an unmapped group falls back to that tab after the mapped item
        // placed there before it.
        assertEquals(4, tabs.size());
        assertEquals(1, tabs.get(FeedHolder.LOCAL_DUNYIAN_BHER_SEY_TITLE).size());
        assertEquals(2, tabs.get(FeedHolder.LOCAL_SPORTS_TITLE).size());
        assertEquals(1, tabs.get(FeedHolder.LOCAL_IDARATY_SAFA_TITLE).size());
        assertEquals("unknown", tabs.get(FeedHolder.LOCAL_TAZA_TREEN_TITLE).get(1).getTitle());
    }

    @Test
    public void offlineShowsNetworkErrorAndANoticeThatReadsAgainWhenTapped() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the activity takes its offline path without contacting the
        // relay.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NewsFeedActivity activity = launch();
        // The offline message begins with "It seems", unlike the failed-download message checked
        // in the next test.
        assertTrue(shadowOf(showingDialog("Network Error")).getMessage().toString().startsWith("It seems"));
        BaseListFragment tab = shownTab(activity);
        assertTrue(tab.getListAdapter() instanceof NoDataArrayAdapter);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A null view at position 0 is enough, since the notice list reacts to the click itself.
        tab.getListView().performItemClick(null, 0, 0);
        waitFor(() -> tab.getListAdapter() instanceof UrduTextViewArrayAdapter);
        assertEquals(3, tab.getListAdapter().getCount());
    }

    @Test
    public void failedReadShowsDownloadErrorAndTheNoticeInEveryEmptyTab() throws Exception {
        // Binding and then closing a socket yields a port with no listener, so every connection to
        // the relay is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("feed.relay", "http://127.0.0.1:" + closed.getLocalPort());
        NewsFeedActivity activity = launch();
        assertTrue(shadowOf(showingDialog("Network Error")).getMessage().toString().startsWith("Data download failed!"));
        assertTrue(shownTab(activity).getListAdapter() instanceof NoDataArrayAdapter);

        activity.getSupportActionBar().setSelectedNavigationItem(2);
        // Tab 2 is shown only after the failure and also gets the notice adapter.
        waitFor(() -> shownTab(activity).getListAdapter() instanceof NoDataArrayAdapter);
    }

    @Test
    public void refreshShowsACancelableProgressAndReloads() throws Exception {
        ActivityController<NewsFeedActivity> controller = Robolectric.buildActivity(NewsFeedActivity.class).setup();
        NewsFeedActivity activity = controller.get();
        // lastUpdated is read directly, since this test shares the activity's package.
        waitFor(() -> activity.lastUpdated != null);
        Date first = activity.lastUpdated;

        AppHost.clickMenu(activity, "refresh");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Refreshing news feed...", shadowOf(progress).getMessage());
        assertTrue(shadowOf(progress).isCancelable());
        // Compares identity: a finished refresh stores a new Date object.
        waitFor(() -> activity.lastUpdated != first);
        assertTrue(!progress.isShowing());

        Date second = activity.lastUpdated;
        AppHost.clickMenu(activity, "refresh");
        ProgressDialog cancelled = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Cancels through the progress dialog's own cancel listener.
        shadowOf(cancelled).getOnCancelListener().onCancel(cancelled);
        // Gives the background read time to finish and then runs posted main-thread work.
        // lastUpdated must still be the same object afterwards.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(second, activity.lastUpdated);

        // Coming back to a feed older than 45 minutes reads it again.
        activity.lastUpdated = new Date(System.currentTimeMillis() - 46 * 60 * 1000);
        // Pause, stop, then start mimics leaving and coming back. The start finds the feed too old
        // and shows the progress dialog again.
        controller.pause().stop().start();
        ProgressDialog again = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        waitFor(() -> !again.isShowing());

        // Leaving during a refresh closes its dialog, and the read no longer updates the screen.
        Date third = activity.lastUpdated;
        AppHost.clickMenu(activity, "refresh");
        ProgressDialog leaving = (ProgressDialog) ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertTrue(!leaving.isShowing());
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(third, activity.lastUpdated);
    }

    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        // A move through the midpoint and the up event at 40 ms make the detector see a quick
        // horizontal swipe. idle then runs whatever the fling posts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 20, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsSwitchByTapAndFlingAndReselectScrollsToTop() throws Exception {
        NewsFeedActivity activity = launch();
        ActionBar bar = activity.getSupportActionBar();
        BaseListFragment latest = shownTab(activity);

        bar.setSelectedNavigationItem(1);
        waitFor(() -> shownTab(activity) != latest);
        BaseListFragment world = shownTab(activity);
        assertEquals(FeedHolder.LOCAL_DUNYIAN_BHER_SEY_TITLE, world.getTag());
        // The tab left behind is detached, not removed, so switching back shows the same fragment
        // instance.
        assertTrue(latest.isDetached());
        bar.setSelectedNavigationItem(0);
        waitFor(() -> shownTab(activity) == latest);
        assertTrue(world.isDetached());

        // A left-to-right fling on tab 0 wraps to the last tab, index 3.
        fling(latest.getListView(), 100, 400);
        assertEquals(3, bar.getSelectedNavigationIndex());
        waitFor(() -> shownTab(activity).getListView() != null);
        // A right-to-left fling on the last tab wraps back to tab 0.
        fling(shownTab(activity).getListView(), 400, 100);
        assertEquals(0, bar.getSelectedNavigationIndex());

        ListView list = latest.getListView();
        list.setSelection(2);
        // Reselecting the already selected tab moves its list back to position 0.
        bar.selectTab(bar.getTabAt(0));
        assertEquals(0, list.getSelectedItemPosition());
    }

    @Test
    public void hintsShowOnlyOnce() throws Exception {
        NewsFeedActivity activity = launch();
        // Matches each message from its eleventh character onward, by containment.
        String reselection = CustomDialog.TAB_RESELECTION_MESSAGE.substring(10);
        String tabSwipe = CustomDialog.TAB_SWIPE_MESSAGE.substring(10);
        waitFor(() -> showingDialog(reselection) != null);
        showingDialog(reselection).findViewById(R.id.ok).performClick();
        assertTrue(UserPreferences.isTabReselectionMessageShown(activity));

        activity.getSupportActionBar().setSelectedNavigationItem(1);
        // At 400 ms after the switch the tab swipe hint is not showing, and by 500 ms it is, so it
        // appears after a delay between the two.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(showingDialog(tabSwipe));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        showingDialog(tabSwipe).findViewById(R.id.ok).performClick();

        activity.getSupportActionBar().setSelectedNavigationItem(2);
        // A further switch, with a full second idled, shows neither hint, since both were
        // dismissed with OK.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(showingDialog(tabSwipe));
        assertNull(showingDialog(reselection));
    }
}
