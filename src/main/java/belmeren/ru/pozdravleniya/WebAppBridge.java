/*
 * Exposes AppHelper storage, cache checks, network state and link opening to JavaScript in a
 * WebView through its JavascriptInterface methods. Creating it fetches the AppHelper singleton,
 * relaxes StrictMode on the creating thread and records the package name in a static field shared
 * by all instances.
 */
package belmeren.ru.pozdravleniya;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.webkit.JavascriptInterface;

class WebAppBridge {
    public static String packageName;
    public AppHelper cache;

    public WebAppBridge(Context c) {
        cache = AppHelper.getInstance(c);
        allowDiskAndNetwork();
        packageName = c.getApplicationContext().getPackageName();
    }
    /**
     * Holds the policy that was in force before the last relaxation; each construction overwrites
     * it.
     */
    private static StrictMode.ThreadPolicy originalThreadPolicy;
    // Relaxes StrictMode so the JS bridge may use disk and network on the calling thread.
    protected static void allowDiskAndNetwork() {
        // The new policy is built from the current one, so its other checks stay on; a thread
        // policy applies only to the thread that sets it.
        originalThreadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(
                new StrictMode.ThreadPolicy.Builder(originalThreadPolicy).permitNetwork()
                        .permitDiskReads()
                        .permitDiskWrites()
                        .build());
    }
    @JavascriptInterface
    public String getKey(String key) {
        return cache.getStoredString(key);
    }
    @JavascriptInterface
    public void setKey(String key, String val) {
        cache.saveStoredString(key,val);
    }
    @JavascriptInterface
    public boolean isNetworkConnected() {
        return cache.isNetworkAvailable();
    }
    @JavascriptInterface
    public String CanGetFileFromCache(String url) {
        return cache.checkCacheRecent(url);
    }
    @JavascriptInterface
    public String ReadCacheFile(String k) {
        return cache.readCacheFile(k);
    }
    @JavascriptInterface
    public String getPackageName() {
        return packageName;
    }
    @JavascriptInterface
    public void openLink(String link) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // Uri.parse does not validate the link; if no app handles it, startActivity throws
        // ActivityNotFoundException.
        intent.setData(Uri.parse(link));
        cache.context.startActivity(intent);
    }
    @JavascriptInterface
    public void openApp(String AppName) {
        try {
            // The market scheme is tried first; when no app handles it, the Play Store web page
            // for the same package id opens instead.
            cache.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + AppName)));
        } catch (ActivityNotFoundException e) {
            cache.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + AppName)));
        }

    }
}
