package com.selnodor.mpsc.imageloadingutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a default image at once, then the image downloaded off the main thread. A downloaded
 * image is kept for its URL, so the same URL is fetched once; an empty URL or a failed download
 * keeps the default.
 */
public class ImageLoader {
    private static final Map<String, Bitmap> sCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    /** The URL each view waits for, so a reused view shows only its latest image. */
    private final Map<ImageView, String> mViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(String url, ImageView imageView, int defaultRes) {
        mViews.put(imageView, url);
        Bitmap cached = url == null ? null : sCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(defaultRes);
        if (url != null && !url.trim().isEmpty()) {
            load(url, imageView);
        }
    }

    public void DisplayImageBitmap(String url, ImageView imageView, int defaultRes) {
        DisplayImage(url, imageView, defaultRes);
    }

    private void load(final String url, final ImageView imageView) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                sCache.put(url, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(mViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
