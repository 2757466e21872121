/*
 * Static helpers for the image cache: copying one stream to another, turning a URL into a file
 * name, and reading a cached image from the app cache directory under that name.
 */
package com.ixvavia.express.adapter.lazyimages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getName();

    /**
     * Copies in 1024-byte chunks until end of stream. A read or write error reaches the caller,
     * and neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;

        byte[] bytes = new byte[buffer_size];

        while (true) {
            //Read bytes from input stream
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1) {
                break;
            }

            //Write bytes to output stream
            os.write(bytes, 0, count);
        }
    }

    public static String escapeImageUrl(String url) {
        // Slashes and dots become dashes, so "a/b.png" maps to "a-b-png".
        String fileName = url.replace("/", "-").replace(".", "-");
        // Names over 128 characters keep their first 120 and gain the URL's hashCode, which may be
        // negative and add a minus sign; two long URLs sharing a prefix then usually differ,
        // though hashes can collide.
        if (fileName.length() > 128) {
            int hashCode = url.hashCode();
            fileName = fileName.substring(0, 120);
            fileName = fileName + hashCode;
        }

        return fileName;
    }

    /**
     * A file is found only if it was stored under the exact name escapeImageUrl gives; a missing
     * file or a read error returns null.
     */
    public static Drawable getImageFromLocalCache(Context context, String url) {
        File cacheDir = context.getCacheDir();

        String imageFile = ImageUtil.escapeImageUrl(url);
        File file = new File(cacheDir, imageFile);
        if (file.exists()) {
            // try-with-resources closes the stream whether decoding returns or throws.
            try (FileInputStream in = new FileInputStream(file)) {
                return Drawable.createFromStream(in, "image");
            } catch (IOException ex) {
                Log.e(ImageUtil.class.getName(), "Failed to load image file");
            }
        }
        return null;
    }


}
