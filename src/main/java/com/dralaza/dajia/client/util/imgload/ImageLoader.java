/*
 * Shows network images in ImageView widgets. A cached bitmap is set at once; otherwise a
 * placeholder icon is shown while a pool thread downloads and caches the bitmap, then posts it to
 * the main thread. mViews keeps the latest address asked for each view, and the posted step checks
 * it so a reused view only gets its own image. The view map has weak keys, so it does not keep
 * discarded views alive.
 */
package com.dralaza.dajia.client.util.imgload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dralaza.dajia.client.R;
import com.dralaza.dajia.client.net.DefaultThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步加载网络图片，先查缓存，否则后台下载
 */
public class ImageLoader {

    /**
     * Bound to the main looper, because views may only be changed on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 每个ImageView当前应显示的地址，防止列表复用时图片错位
    private final Map<ImageView, String> mViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, even for an empty address, so that an older download still running for
        // this view finds a mismatch and is dropped.
        mViews.put(imageView, url == null ? "" : url);
        if (url == null || url.length() == 0) {
            imageView.setImageResource(R.drawable.icon);
            return;
        }
        CacheManager cache = CacheManager.getInstance();
        // A cache hit can still return null; in that case the image falls through to a fresh
        // download.
        if (cache.existsDrawable(url)) {
            Bitmap cached = cache.getDrawableFromCache(url);
            if (cached != null) {
                imageView.setImageBitmap(cached);
                return;
            }
        }
        // The placeholder shows until the download finishes, and it stays if the download fails.
        imageView.setImageResource(R.drawable.icon);
        DefaultThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has since moved on, so a later request for the same
                // address hits the cache.
                CacheManager.getInstance().cacheDrawable(url, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a view asks for A, then for B. When A finishes, the map holds
                        // B, so A is not shown.
                        if (url.equals(mViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    // 下载失败返回null，保留占位图
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and for reading.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so bad image data also
                // keeps the placeholder.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return and exceptions.
                conn.disconnect();
            }
        }
    }
}
