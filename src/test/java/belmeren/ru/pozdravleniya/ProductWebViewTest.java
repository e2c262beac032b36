package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductWebViewTest {

    @Test
    public void productsPageGetsWorkingBridge() throws Exception {
        ProductWebView activity = Robolectric.buildActivity(ProductWebView.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("https://cards.example/mobile/products.html?package=belmeren.ru.pozdravleniya",
                shadowOf(webView).getLastLoadedUrl());
        WebAppBridge andro = (WebAppBridge) shadowOf(webView).getJavascriptInterface("andro");

        andro.setKey("products_visits", "2");
        assertEquals("2", andro.getKey("products_visits"));
        assertEquals("belmeren.ru.pozdravleniya", andro.getPackageName());

        assertEquals("", andro.CanGetFileFromCache("products.html"));
        try (FileWriter out = new FileWriter(activity.getCacheDir() + "/products.html")) {
            out.write("<p>cached</p>");
        }
        assertEquals("1", andro.CanGetFileFromCache("products.html"));
        assertEquals("<p>cached</p>\n", andro.ReadCacheFile("products.html"));

        andro.openLink("https://www.greetings.example/");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.greetings.example/", link.getDataString());
        andro.openApp("belmeren.ru.pozdravleniya.pro");
        assertEquals("market://details?id=belmeren.ru.pozdravleniya.pro", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(andro.isNetworkConnected());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://cards.example/mobile/products.html?page=2"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.greetings.example/"));
        assertEquals("https://www.greetings.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
