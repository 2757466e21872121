/*
 * Loads images into ImageViews off the UI thread. displayImage records which URL each view
 * currently wants and submits a task to a four-thread pool; the task checks the memory cache, then
 * the app cache directory through ImageUtil, then downloads over HTTP, and posts an ImageDisplayer
 * to the view's Activity. Both the background task and the displayer compare the view's current
 * URL with the one they carry and drop the result if the view has since been given another URL, so
 * a recycled list row does not show a stale image. Each target view's context must be an Activity.
 */
package com.ixvavia.express.adapter.lazyimages;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.ixvavia.express.lite.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {

    private static final String TAG = ImageDownloader.class.getName();

    /**
     * Looked up first by getImage and filled after each load, keyed by URL.
     */
    private MemoryCache memoryCache = new MemoryCache();

    // set the stub image
    private final int stubImageId = R.drawable.ic_image_placeholder;

    /**
     * Weak keys let views that are no longer referenced elsewhere drop out, and the synchronized
     * wrapper is needed because pool threads and the UI thread both read it.
     */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private ExecutorService executorService;

    private Context context;

    public ImageDownloader(Context context) {
        this.context = context;
        // At most four loads run at once; further tasks wait in the pool's queue.
        executorService = Executors.newFixedThreadPool(4);
    }

    public void displayImage(String url, ImageView imageView) {
        // Replacing an earlier URL for the same view is what makes older pending tasks for that
        // view see it as reused and give up.
        imageViews.put(imageView, url);
        queueImage(url, imageView);
    }

    private void queueImage(String url, ImageView imageView) {
        ImageUrl photoToLoad = new ImageUrl(url, imageView);
        executorService.submit(new ImageLoader(photoToLoad));
    }

    private Drawable getImage(String url) {
        Drawable imageDrawable = memoryCache.get(url);
        if (imageDrawable == null) {
            //Try local filesystem cache
            imageDrawable = ImageUtil.getImageFromLocalCache(context, url);
            if (imageDrawable != null) {
                // A disk hit is copied into memory so the next request for the URL skips file
                // access.
                memoryCache.put(url, imageDrawable);
            } else {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setUseCaches(true);
                    // Connect and read each time out after 30 seconds; a timeout, bad URL or HTTP
                    // error lands in the catch, is logged and yields null.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    InputStream in = conn.getInputStream();
                    try {
                        imageDrawable = Drawable.createFromStream(in, "src");
                    } finally {
                        // Closing the stream and disconnecting happen even when decoding throws.
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                    imageDrawable = null;
                }
            }
        }
        return imageDrawable;
    }

    private Bitmap decodeFile(File f) {
        Bitmap b = null;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode using a scale
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return b;
    }

    // Task to load the image into the UI thread
    class ImageDisplayer implements Runnable {
        Drawable image;
        ImageUrl photoToLoad;

        public ImageDisplayer(Drawable image, ImageUrl photoToLoad) {
            this.image = image;
            this.photoToLoad = photoToLoad;
        }

        public void run() {
            // Checked again on the UI thread, because the view may have been rebound while this
            // runnable waited to run.
            if (imageViewReused(photoToLoad))
                return;
            if (image != null) {
                photoToLoad.imageView.setAnimation(new AlphaAnimation(context, null));
                photoToLoad.imageView.setImageDrawable(image);
            } else {
                // A failed or empty load falls back to the placeholder instead of leaving the
                // previous image.
                photoToLoad.imageView.setImageResource(stubImageId);
            }
        }
    }

    // Helper method to determine if the ImageView object got
    // recycled and used for another row
    boolean imageViewReused(ImageUrl imageToLoad) {
        String tag = imageViews.get(imageToLoad.imageView);
        // A view with no recorded URL also counts as reused, so its result is discarded.
        if (tag == null || !tag.equals(imageToLoad.url))
            return true;
        return false;
    }

    // Task to load the image in the background
    class ImageLoader implements Runnable {
        ImageUrl imageToLoad;

        ImageLoader(ImageUrl imageToLoad) {
            this.imageToLoad = imageToLoad;
        }

        public void run() {
            // This first check skips the cache and network work entirely when the row has already
            // moved on.
            if (imageViewReused(imageToLoad))
                return;
            Drawable imageDrawable = getImage(imageToLoad.url);
            memoryCache.put(imageToLoad.url, imageDrawable);

            // Checked again after the slow load, since the view may have been rebound while it
            // ran.
            if (imageViewReused(imageToLoad))
                return;

            ImageDisplayer displayer = new ImageDisplayer(imageDrawable, imageToLoad);

            // Get the calling activity object so we can make UI changes
            Activity activity = (Activity) imageToLoad.imageView.getContext();
            activity.runOnUiThread(displayer);
        }
    }

    /**
     * Pairs a URL with its target view so the loader and displayer can run the reuse check.
     */
    private class ImageUrl {
        public String url;
        public ImageView imageView;

        public ImageUrl(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }
    }

}
