/*
 * Tests the image and cache layers against the local relay. They cover a thumbnail reaching its
 * list row with its file in the app's cache dir, the response cache answering from that file,
 * ImageDownloader going from network to memory to the placeholder, and the low-memory sweep. Each
 * test starts from freshProcess, so feed state from earlier tests is gone, while the relay itself
 * is started once per JVM and reused.
 */
package com.ixvavia.express;

import static com.ixvavia.express.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ixvavia.express.activity.NewsFeedActivity;
import com.ixvavia.express.adapter.lazyimages.ImageDownloader;
import com.ixvavia.express.adapter.lazyimages.ImageUtil;
import com.ixvavia.express.lite.R;
import com.ixvavia.express.reader.CachingNewsFeedItemDetailReader;
import com.novoda.imageloader.core.model.ImageTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(AppTestRunner.class)
public class ImagesAndCachesTest {

    private String image;

    @Before
    public void setUp() throws Exception {
        AppHost.freshProcess();
        AppHost.startRelay();
        // The relay serves the named image, which every check here expects to be 96 pixels wide.
        image = System.getProperty("feed.relay") + "/image?name=cricket.png&s=t";
    }

    private static int width(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Returns zero when there is no drawable or it is not backed by a bitmap, so waitFor keeps
        // polling until a real bitmap arrives.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    @Test
    public void thumbnailFromTheRelayReachesItsRow() throws Exception {
        NewsFeedActivity main = AppHost.launch();
        ImageView thumbnail = (ImageView) AppHost.shownTab(main).getListView().getChildAt(0)
                .findViewById(R.id.feedItemThumbnail);
        // Row 0 of the first tab has a thumbnail, and the loader fills the view asynchronously,
        // hence the wait.
        waitFor(() -> width(thumbnail) == 96);

        // The loader's body is in the app's file cache, and the downloader's file tier serves it.
        String url = ((ImageTag) thumbnail.getTag()).getUrl();
        // The file name is the URL passed through ImageUtil.escapeImageUrl, the same mapping
        // getImageFromLocalCache uses to find it.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), ImageUtil.escapeImageUrl(url)).exists());
        // Counts this process's open file descriptors through /proc, so this check needs a host
        // that provides /proc/self/fd.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertEquals(96, ImageUtil.getImageFromLocalCache(main, url).getIntrinsicWidth());
        }
        // Each load closes its file again.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        ImageView fromFile = new ImageView(main);
        // A new downloader and a new view, so the image must come from a cache tier and not from
        // the row's earlier load.
        new ImageDownloader(main).displayImage(url, fromFile);
        waitFor(() -> fromFile.getDrawable() != null);
        assertEquals(96, fromFile.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void responseCacheServesAStoredBodyFromItsFile() throws Exception {
        // new String(new char[150]) is 150 NUL characters, which the replace turns into 150 'p's,
        // giving a long query string.
        String url = image + "&" + new String(new char[150]).replace('\0', 'p');
        // A plain URL fetch, outside the app's loaders, still leaves the body in the cache dir, as
        // the next assertion checks.
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
        File stored = new File(RuntimeEnvironment.getApplication().getCacheDir(), ImageUtil.escapeImageUrl(url));
        assertTrue(stored.exists());
        assertNotNull(ImageUtil.getImageFromLocalCache(RuntimeEnvironment.getApplication(), url));

        // Overwrites the stored body. If the next fetch returns this text, it came from the file
        // and not from the relay.
        try (FileOutputStream out = new FileOutputStream(stored)) {
            out.write("from the file".getBytes());
        }
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("from the file", new String(in.readAllBytes()));
        }
    }

    @Test
    public void displayImageLoadsFromNetworkThenMemoryAndShowsThePlaceholderOnFailure() throws Exception {
        NewsFeedActivity main = AppHost.launch();
        ImageDownloader downloader = new ImageDownloader(main);
        ImageView first = new ImageView(main);
        downloader.displayImage(image, first);
        waitFor(() -> first.getDrawable() != null);
        assertEquals(96, first.getDrawable().getIntrinsicWidth());

        // The very same drawable: from memory, not decoded again.
        ImageView second = new ImageView(main);
        // The same URL through the same downloader. assertSame shows the second view got the very
        // Drawable instance held in memory.
        downloader.displayImage(image, second);
        waitFor(() -> second.getDrawable() != null);
        assertSame(first.getDrawable(), second.getDrawable());

        ImageView failed = new ImageView(main);
        // No image named "missing" is on the relay, so the load fails and the view gets the
        // placeholder resource.
        downloader.displayImage(image.replace("cricket", "missing"), failed);
        waitFor(() -> failed.getDrawable() != null);
        assertEquals(R.drawable.ic_image_placeholder, shadowOf(failed.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lowMemorySweepsOldCacheFilesAndClearsArticles() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File old = new File(cache, "old");
        File recent = new File(cache, "recent");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // Eleven days old. recent keeps the current time, so the sweep's cutoff must lie between
        // the two.
        old.setLastModified(System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000);
        CachingNewsFeedItemDetailReader articles = CachingNewsFeedItemDetailReader.getInstance();
        // Puts an article into the reader's cache so that its removal can be seen.
        articles.read("http://news.example/urdu/1001/");

        RuntimeEnvironment.getApplication().onLowMemory();
        // waitFor allows the file deletion to complete after onLowMemory has returned.
        waitFor(() -> !old.exists());
        assertTrue(recent.exists());
        assertFalse(articles.containsKey("http://news.example/urdu/1001/"));
    }
}
