/*
 * Fetches images by URL, decodes them to Bitmap and keeps the last five in an LruCache keyed by
 * URL. A Set tracks URLs in progress, and each finished download is posted as a NamedValue holding
 * the URL and bitmap. One shared instance is registered with EventBusService when it is built.
 */
package com.melnotro.dictn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

public class WebResourcesManager {

    private static WebResourcesManager instance = new WebResourcesManager();

    /**
     * Created with no size override, so the limit of 5 counts entries, not bytes.
     */
    private final android.support.v4.util.LruCache<String, Object> cache = new android.support.v4.util.LruCache<String, Object>(5);

    private final Set<String> downloading = new HashSet<String>();

    public WebResourcesManager() {
        EventBusService.register(this);
    }

    private void doDownload(String url) {
        try {
            Log.i("WebResourceManager", "WebResourceManager downloading: " + url);
            URL urlObj = new URL(url);
            URLConnection connection = urlObj.openConnection();
            Bitmap bmp = BitmapFactory.decodeStream(connection.getInputStream());
            connection.getInputStream().close();
            // The cache and the in-progress set change together under one lock, so code that also
            // locks this instance never sees a cached URL still marked as downloading.
            synchronized (this) {
                cache.put(url, bmp);
                downloading.remove(url);
            }
            EventBusService.post(new NamedValue(url, bmp));
        } catch (IOException e) {
            Log.e("WebResourcesManager", "Can't download " + url, e);
        }
    }

    /**
     * Returns the eagerly created instance, building a new one only if the field is null.
     */
    public static WebResourcesManager getInstance() {
        if (instance == null) {
            instance = new WebResourcesManager();
        }
        return instance;
    }
}
