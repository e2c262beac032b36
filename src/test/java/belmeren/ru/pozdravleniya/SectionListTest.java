package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SectionListTest {

    private static RazdelActivity open(Intent intent) {
        return Robolectric.buildActivity(RazdelActivity.class, intent).setup().get();
    }

    private static ListView list(RazdelActivity activity) {
        return activity.findViewById(R.id.razdel);
    }

    @Test
    public void topLevelShowsSectionsAndOpensNestedLevel() {
        RazdelActivity activity = open(null);
        ListView list = list(activity);
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(list.getHeight() > 0 && list.getChildCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Дни рождения ", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("8", ((TextView) row.findViewWithTag("itemCount")).getText().toString());
        ImageView icon = row.findViewById(R.id.itemIcon);
        assertEquals(R.drawable.star1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(2);
        Intent nested = shadowOf(activity).getNextStartedActivity();
        assertEquals(RazdelActivity.class.getName(), nested.getComponent().getClassName());
        assertEquals("razdel_holidays", nested.getStringExtra("subrazdel"));
        RazdelItem item = (RazdelItem) list(open(nested)).getAdapter().getItem(0);
        assertEquals("Новый год (2)|pozdrav_newyear|2", item.title + "|" + item.url + "|" + item.count);
    }

    @Test
    public void rowsOpenTheirScreens() {
        RazdelActivity activity = open(null);
        ListView list = list(activity);
        shadowOf(list).performItemClick(0);
        Intent offline = shadowOf(activity).getNextStartedActivity();
        assertEquals(PozdravsActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("pozdrav_birthday|false|1", offline.getStringExtra("uri") + "|" + offline.getStringExtra("isonline")
                + "|" + offline.getStringExtra("id"));
        shadowOf(list).performItemClick(3);
        assertEquals("razdel_new", shadowOf(activity).getNextStartedActivity().getStringExtra("subrazdel"));
        shadowOf(list).performItemClick(4);
        assertEquals("isbrannoe", shadowOf(activity).getNextStartedActivity().getStringExtra("subrazdel"));
        shadowOf(list).performItemClick(6);
        assertEquals(ProductWebView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchSubmitFiltersTitles() {
        RazdelActivity activity = open(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("ПРАЗД", true);
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Праздники", ((RazdelItem) list(activity).getAdapter().getItem(0)).title);
    }

    @Test
    public void blockedUserGetsDialogThatFinishesScreen() {
        RazdelActivity first = open(null);
        first.getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE).edit().putInt("userStatus", 15).commit();
        RazdelActivity blocked = open(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blocked.isFinishing());
    }

    @Test
    public void backOnTopLevelAsksForReviewThenExit() {
        RazdelActivity activity = open(null);
        activity.onBackPressed();
        AlertDialog review = (AlertDialog) ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Выйти из приложения?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());

        review.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", activity.getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE).getString("add_mark", ""));
        assertEquals("market://details?id=belmeren.ru.pozdravleniya", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void screenSetsUpBannerAndLogsScreenView() {
        RazdelActivity activity = open(null);
        BannerAdView banner = activity.findViewById(R.id.adView);
        assertEquals(activity.getString(R.string.yandex_banner_id), banner.getAdUnitId());
        assertNotNull(banner.getLoadedRequest());
        assertEquals(activity.getString(R.string.app_title), FirebaseAnalytics.getInstance(activity)
                .getLastEvent(FirebaseAnalytics.Event.SCREEN_VIEW).getString(FirebaseAnalytics.Param.SCREEN_NAME));
    }

    @Test
    public void razdelItemTakesCountFromTitle() {
        RazdelItem counted = new RazdelItem("Имя (12)", "", "", "", "", "", "");
        assertEquals("12|Имя ", counted.count + "|" + counted.displayTitle);
        assertEquals("→", new RazdelItem("Имя (1234)", "", "", "", "", "", "").count);
        assertEquals("5", new RazdelItem("Имя (12)", "", "", "", "", "5", "").count);
    }

    @Test
    public void adaptersShowAllAgainOnEmptyQuery() {
        RazdelActivity activity = open(null);
        RazdelAdapter sections = (RazdelAdapter) activity.adapter;
        sections.filter("нет такого");
        assertEquals(0, sections.getCount());
        sections.filter("");
        assertEquals(7, sections.getCount());
        assertEquals(7, new RazdelAdapter(activity, sections.allItems, false).getCount());

        Template rose = new Template(new org.json.JSONObject());
        rose.name = "Розы";
        RazdelCardAdapter cards = new RazdelCardAdapter(activity, new ArrayList<>(Arrays.asList(rose)), true);
        cards.applyFilter("звёзды");
        assertEquals(0, cards.getCount());
        cards.applyFilter("");
        assertEquals(1, cards.getCount());
        assertEquals("Розы", new RazdelCardAdapter(activity, new ArrayList<>(Arrays.asList(rose)), false).getItem(0).name);

        BirthdayItem mother = new BirthdayItem();
        mother.title = "Мама";
        BirthdayAdapter events = new BirthdayAdapter(activity, new ArrayList<>(Arrays.asList(mother)), true);
        events.applyFilter("папа");
        assertEquals(0, events.getCount());
        events.applyFilter("");
        assertEquals(1, events.getCount());
        assertEquals(1, new BirthdayAdapter(activity, new ArrayList<>(Arrays.asList(mother)), false).getCount());
    }
}
