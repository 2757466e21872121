package com.ixvavia.express;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvavia.express.activity.FeedHolder;
import com.sun.net.httpserver.HttpServer;

import feedrelay.FeedRelay;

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
}
