/*
 * Shows the products page in a WebView without a title bar, with JavaScript on and a WebAppBridge
 * exposed to scripts as "andro". Only https pages on the products host load in the view; other
 * links open in an external viewer. Long presses are consumed, so no context menu appears.
 */
package belmeren.ru.pozdravleniya;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProductWebView extends BaseActivity {

    private WebView webView;
    private WebAppBridge jsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_web_view);

        setTitle(getResources().getString(R.string.app_name));

        // The app's package name is sent as a query parameter of the products page.
        final String url = "https://cards.example/mobile/products.html?package=" + "belmeren.ru.pozdravleniya";

        jsBridge = new WebAppBridge(this);

        webView = (WebView)findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            // Only the products site opens here, where its scripts reach the bridge; any other
            // link or redirect goes to the browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link);
                if ("https".equals(uri.getScheme()) && "cards.example".equals(uri.getHost())) {
                    return false;
                }
                // Returning true tells the WebView the link was handled, so it does not load it.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        });

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Disable long click
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);

        // Registered before loadUrl, so the page's scripts find the bridge on first load.
        webView.addJavascriptInterface(jsBridge, "andro");
        webView.loadUrl(url);

    }


}
