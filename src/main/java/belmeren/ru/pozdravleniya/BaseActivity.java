/*
 * Base screen for the app's activities. On each start it finds a banner view and an ad caption in
 * the subclass's layout, then either loads a Yandex banner or hides both, depending on whether
 * packageName matches the app_new_version string resource. On each resume it logs a Firebase
 * screen_view event named after the activity title. Subclasses must call setContentView before
 * onStart runs, because the views are looked up then.
 */
package belmeren.ru.pozdravleniya;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class BaseActivity extends AppCompatActivity {
    /**
     * Compared in onStart against the app_new_version resource; ads load only while the two
     * differ.
     */
    public String packageName = "belmeren.ru.pozdravleniya";
    private FirebaseAnalytics analytics;
    private TextView adText;

    private BannerAdView adView;

    /**
     * Reads the system display metrics, so the result is the width of the whole display in pixels,
     * not the width of this window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning to a screen logs another view; the item name is the
        // fixed text MainActivity for every subclass.
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, (String) getTitle());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Either lookup returns null when the subclass layout lacks that id; the branches below
        // check for this.
        adView = (BannerAdView) findViewById(R.id.adView);
        adText = (TextView) findViewById(R.id.myadtext);

        if (!packageName.equals(getResources().getText(R.string.app_new_version))) {
            if( findViewById(R.id.adView) != null ) {
                // The unit id comes from yandex_banner_id. For the size set next, a 1080-pixel
                // display at density 3.0 gives 1080 / 3.0 = 360 dp.
                adView.setAdUnitId(getResources().getText(R.string.yandex_banner_id).toString());
                // The sticky banner is sized to the full display width from getScreenWidth, in dp.
                adView.setAdSize(AdSize.stickySize(Math.round(getScreenWidth() / Resources.getSystem().getDisplayMetrics().density)));

                AdRequest adRequest = new AdRequest.Builder().build();
                // Only load failures have an effect here: their description is logged with the tag
                // YandexAds.
                adView.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        // If this callback occurred, the banner loaded successfully
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        Log.e("YandexAds", adRequestError.getDescription());
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when ad is clicked
                    }

                    @Override
                    public void onLeftApplication() {
                        // Called when user left application
                    }

                    @Override
                    public void onReturnedToApplication() {
                        // Called when user is returned to application after click
                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {
                        // Called when an impression was recorded
                    }
                });
                // onStart runs on every return to the foreground, so a new ad request is made each
                // time.
                adView.loadAd(adRequest);
            }
        }
        else {
            // GONE is used so neither view keeps its space in the layout.
            if (adText != null) {
                adText.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
