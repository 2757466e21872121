package com.ixvavia.express;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.ixvavia.express.activity.BaseListFragment;
import com.ixvavia.express.activity.FeedHolder;
import com.ixvavia.express.activity.NewsFeedActivity;
import com.ixvavia.express.lite.R;
import com.sun.net.httpserver.HttpServer;

import feedrelay.FeedRelay;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The host's part: the feed relay stand-in on this machine, and waiting for the app's tasks.
 */
public class AppHost {

    /** Starts the relay with the sample articles once per JVM and points the app at it. */
    public static void startRelay() throws Exception {
        if (System.getProperty("feed.relay") == null) {
            HttpServer relay = FeedRelay.start(0, new File("stubs/relay/articles.txt"));
            System.setProperty("feed.relay", "http://127.0.0.1:" + relay.getAddress().getPort());
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The app's process-wide state, as a new process starts with it. */
    public static void freshProcess() {
        FeedHolder.getInstance().getTabs().clear();
        FeedHolder.getInstance().getFeedMap().clear();
        FeedHolder.VISITED_LINKS.clear();
    }

    /** Starts the launcher activity and waits until its shown tab has a list. */
    public static NewsFeedActivity launch() throws InterruptedException {
        NewsFeedActivity activity = Robolectric.setupActivity(NewsFeedActivity.class);
        waitFor(() -> shownTab(activity).getListAdapter() != null);
        return activity;
    }

    public static BaseListFragment shownTab(NewsFeedActivity activity) {
        return (BaseListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tableContainer);
    }

    /** Picks an options menu item by its title, as ActionBarSherlock hands it on. */
    public static void clickMenu(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem(title));
    }

    /** The showing alert whose title, or whose custom view's message, contains the text. */
    public static AlertDialog showingDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                TextView message = (TextView) dialog.findViewById(R.id.message);
                CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
                if ((title != null && title.toString().contains(text))
                        || (message != null && message.getText().toString().contains(text))) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }
}
