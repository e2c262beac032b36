/*
 * Robolectric tests of the online section list: loading it from the stub server, then from cache,
 * then failing with a toast, and parseSectionsJson turning the server's JSON into seven-column
 * rows while recording the status and message.
 */
package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineSectionsTest {

    // Also restarts the server after a test that stopped it.
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private RazdelActivity openOnlineSections() {
        // Asks RazdelActivity for the razdel_bay1 sections, which the tests below load online.
        Intent intent = new Intent().putExtra("subrazdel", "razdel_bay1");
        return Robolectric.buildActivity(RazdelActivity.class, intent).setup().get();
    }

    private static ListAdapter rows(RazdelActivity activity) {
        // Null when no adapter was set, as after a failed load.
        return ((ListView) activity.findViewById(R.id.razdel)).getAdapter();
    }

    @Test
    public void onlineSectionsComeFromServerThenFromCacheThenToast() throws Exception {
        RazdelActivity activity = openOnlineSections();
        ListAdapter rows = rows(activity);
        assertEquals(3, rows.getCount());
        RazdelItem first = (RazdelItem) rows.getItem(0);
        assertEquals("С днём рождения", first.title);
        assertEquals("3", first.count);
        // url is razd_ followed by the section id.
        assertEquals("razd_1", first.url);
        assertEquals("true", first.extra);
        // The third section's icon is empty, the mark parseSectionsJson gives a section that is
        // not bought.
        assertEquals("empty", ((RazdelItem) rows.getItem(2)).iconName);

        StubServer.stop();
        assertEquals(3, rows(openOnlineSections()).getCount());

        // Without server or cache file no adapter is set and the no-data toast appears.
        assertTrue(new File(activity.getCacheDir(), "cache_r_next_prazd.dbb").delete());
        RazdelActivity offline = openOnlineSections();
        assertNull(rows(offline));
        assertEquals("Ошибка загрузки данных из интернета. Данные в кэше отсутствуют.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parseSectionsJsonStoresStatusAndMessageAndMarksUnboughtSections() throws Exception {
        RazdelActivity activity = openOnlineSections();
        JSONArray sections = PozdravApi.getInstance(activity).parseSectionsJson(
                "{\"status\": 1, \"msg\": \"Привет\", \"accountstatus\": 0, \"texts\": ["
                        + "{\"name\": \"A\", \"id\": \"7\", \"bay\": \"0\", \"count\": \"4\"},"
                        + "{\"name\": \"B\", \"id\": \"8\", \"bay\": \"1\", \"count\": \"2\"}]}");
        // Row layout: name, razd_ plus id, an empty column, id, icon, count, and true; bay 0 gives
        // the icon empty, bay 1 an empty icon string.
        assertEquals("[\"A\",\"razd_7\",\"\",\"7\",\"empty\",\"4\",\"true\"]", sections.getJSONArray(0).toString());
        assertEquals("", sections.getJSONArray(1).getString(4));
        // msg goes to AppHelper.text and status is saved as userStatus in the MODE_WORLD_READABLE
        // preferences file.
        assertEquals("Привет", AppHelper.getInstance(activity).text);
        assertEquals(1, activity.getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE).getInt("userStatus", 0));
    }

    @Test
    public void parseSectionsJsonListsNothingForAccountStatus3Or4() {
        RazdelActivity activity = openOnlineSections();
        // Account status 3 or 4 yields no rows even for a bought section.
        for (int accountStatus : new int[]{3, 4}) {
            JSONArray sections = PozdravApi.getInstance(activity).parseSectionsJson("{\"status\": 0, \"accountstatus\": "
                    + accountStatus + ", \"texts\": [{\"name\": \"A\", \"id\": \"7\", \"bay\": \"1\", \"count\": \"4\"}]}");
            assertEquals(0, sections.length());
        }
    }
}
