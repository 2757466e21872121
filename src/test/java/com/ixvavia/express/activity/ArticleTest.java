/*
 * Tests the article screen against the local relay. It covers opening from a tapped row, the
 * title, date and body shown, a refresh that replaces the cached detail, the one-time swipe hint,
 * the fling that finishes the screen, the rate-us dialog with its three buttons, and the error on
 * a failed read. Each test starts from freshProcess, and open builds the detail activity straight
 * from an Intent, then waits until its progress view is no longer VISIBLE.
 */
package com.ixvavia.express.activity;

import static com.ixvavia.express.AppHost.showingDialog;
import static com.ixvavia.express.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavia.express.AppHost;
import com.ixvavia.express.AppTestRunner;
import com.ixvavia.express.adapter.UrduTextViewArrayAdapter;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.parser.NewsFeedItem;
import com.ixvavia.express.parser.NewsFeedItemDetail;
import com.ixvavia.express.reader.CachingNewsFeedItemDetailReader;
import com.ixvavia.express.util.CustomDialog;
import com.ixvavia.express.util.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ArticleTest {

    /**
     * A fragment of the rate-us dialog's text; showingDialog matches it by containment.
     */
    private static final String RATE_US = "آپ ہمیں اپنی راۓ";

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.startRelay();
    }

    private static NewsItemDetailActivity open(String url) throws InterruptedException {
        NewsFeedItem item = new NewsFeedItem("title", "group");
        item.setUrl(url);
        Intent intent = new Intent().putExtra("NewsItemDetailActivity", item).putExtra("headerDate", "date");
        NewsItemDetailActivity activity = Robolectric.buildActivity(NewsItemDetailActivity.class, intent).setup().get();
        // The progress view turns VISIBLE in onPreExecute and fades out after the read, so this
        // waits for the read to end, whether it failed or not.
        waitFor(() -> activity.findViewById(R.id.detailProgress).getVisibility() != View.VISIBLE);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedRowOpensItsArticle() throws Exception {
        NewsFeedActivity main = AppHost.launch();
        ListView list = AppHost.shownTab(main).getListView();
        View row = list.getChildAt(0);
        // The tapped row turns READ_ITEMS_COLOR right after the click, before the article activity
        // has even been built.
        list.performItemClick(row, 0, 0);
        assertEquals(UrduTextViewArrayAdapter.READ_ITEMS_COLOR,
                ((TextView) row.findViewById(R.id.feedItemTextView)).getCurrentTextColor());

        Intent intent = shadowOf(main).getNextStartedActivity();
        // The Intent the list actually sent builds the detail activity, so the item travels
        // exactly as the real extra does.
        NewsItemDetailActivity article = Robolectric.buildActivity(NewsItemDetailActivity.class, intent).setup().get();
        waitFor(() -> text(article, R.id.detailBody).length() > 0);
        assertEquals("ملک بھر میں سردی کی شدت میں اضافہ", text(article, R.id.detailTitle));
        // The same string the main screen shows as its subtitle, carried in the headerDate extra.
        assertEquals("17 دسمبر 2026، شام 6 بجے", text(article, R.id.detailDate));
        assertTrue(text(article, R.id.detailBody).startsWith("محکمہ موسمیات کے مطابق"));
        assertTrue(FeedHolder.VISITED_LINKS.contains("http://news.example/urdu/1001/"));
        assertNotNull(showingDialog(CustomDialog.SWIPE_MESSAGE));
        // After FadeOutAndHide the progress view ends INVISIBLE, not GONE.
        waitFor(() -> article.findViewById(R.id.detailContent).getVisibility() == View.VISIBLE
                && article.findViewById(R.id.detailProgress).getVisibility() == View.INVISIBLE);

        String url = "http://news.example/urdu/1001/";
        // Without refresh, read returns the cached instance. After the menu refresh the reader
        // holds a different object, so the identity check proves a real re-read.
        NewsFeedItemDetail cached = CachingNewsFeedItemDetailReader.getInstance().read(url);
        AppHost.clickMenu(article, "refresh");
        waitFor(() -> CachingNewsFeedItemDetailReader.getInstance().read(url) != cached);
    }

    @Test
    public void swipeHintShowsOnceAndAFlingGoesBack() throws Exception {
        // The first open shows the hint and stores that it was shown. The second open of the same
        // URL must add none, so exactly one is showing.
        open("http://news.example/urdu/1002/");
        NewsItemDetailActivity second = open("http://news.example/urdu/1002/");
        assertEquals(1, countShowing(CustomDialog.SWIPE_MESSAGE));

        long t = SystemClock.uptimeMillis();
        // A drag from x=300 to x=50 along y=100 in 40 ms, which the gesture detector takes as a
        // horizontal fling.
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 100, 0));
        assertTrue(second.isFinishing());
    }

    private static int countShowing(String message) {
        int count = 0;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Dialogs with no R.id.message view count as zero.
            TextView tv = (TextView) dialog.findViewById(R.id.message);
            count += dialog.isShowing() && tv != null && tv.getText().toString().contains(message) ? 1 : 0;
        }
        return count;
    }

    private static void setViewCount(Activity activity, int count) {
        // Resets the count and then increments it that many times, so the stored count ends equal
        // to count.
        UserPreferences.resetNewsDetailViewCount(activity);
        for (int i = 0; i < count; i++) {
            UserPreferences.incrementNewsDetailViewCount(activity);
        }
    }

    @Test
    public void rateUsShowsAtTheThresholdAndItsButtonsDoWhatTheySay() throws Exception {
        String url = "http://news.example/urdu/1003/";
        NewsItemDetailActivity article = open(url);
        // The count is set to 28 and the next open raises it to 29, with no dialog. The open after
        // that reaches 30 and shows it.
        setViewCount(article, 28);
        open(url);
        assertNull(showingDialog(RATE_US));

        open(url);
        // No resets the stored count to zero, so the dialog's threshold is counted again from the
        // start.
        showingDialog(RATE_US).findViewById(R.id.no).performClick();
        assertEquals(0, UserPreferences.getNewsDetailViewCount(article));

        setViewCount(article, 29);
        NewsItemDetailActivity rated = open(url);
        showingDialog(RATE_US).findViewById(R.id.ok).performClick();
        // OK records that the user rated and starts the store view for this package.
        assertTrue(UserPreferences.isRatingDoneByUser(article));
        assertEquals("market://details?id=com.ixvavia.express.lite",
                shadowOf(rated).getNextStartedActivity().getData().toString());
        open(url);
        // Once rated, the next open shows no dialog even though the count keeps rising.
        assertNull(showingDialog(RATE_US));

        // Clears the activity's private preferences, so the rated flag set above no longer
        // suppresses the dialog.
        article.getPreferences(Activity.MODE_PRIVATE).edit().clear().commit();
        setViewCount(article, 29);
        open(url);
        showingDialog(RATE_US).findViewById(R.id.NoNever).performClick();
        // After NoNever, one more open checks that the flag holds and that no dialog shows.
        open(url);
        assertTrue(UserPreferences.isUserNotWillingToRateUsEver(article));
        assertNull(showingDialog(RATE_US));
    }

    @Test
    public void failedReadShowsTheDownloadError() throws Exception {
        // The relay has no article under this URL, so the read yields null and the activity shows
        // the download error.
        open("http://news.example/urdu/unknown/");
        waitFor(() -> showingDialog("Network Error") != null);
        assertTrue(shadowOf(showingDialog("Network Error")).getMessage().toString().startsWith("Data download failed!"));
    }
}
