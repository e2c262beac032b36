/*
 * Robolectric tests of online greetings against the stub server: decrypting and parsing the
 * server's texts into rows, falling back to the on-disk cache when the server is down, the
 * newest-greetings section, and sending a like to the server. encrypt builds ciphertext that
 * parseTextsJson reads back, so parsing can be checked on chosen input.
 */
package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineGreetingsTest {

    // Also restarts the server after a test that stopped it.
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Opens the list in online mode for the given subrazdel and section id.
     */
    private static PozdravsActivity open(String subrazdel, String id) {
        Intent intent = new Intent().putExtra("isonline", "true").putExtra("subrazdel", subrazdel).putExtra("id", id);
        return Robolectric.buildActivity(PozdravsActivity.class, intent).setup().get();
    }

    /**
     * Waits for either outcome of the asynchronous load: an adapter on success or a toast on
     * failure.
     */
    private static ListAdapter awaitRows(PozdravsActivity activity) throws InterruptedException {
        StubServer.await(() -> activity.adapter != null || ShadowToast.getLatestToast() != null);
        return ((ListView) activity.findViewById(R.id.pozdravs)).getAdapter();
    }

    @Test
    public void onlineSectionShowsDecryptedGreetingsThenCacheThenToast() throws Exception {
        PozdravsActivity activity = open("", "1");
        ListAdapter rows = awaitRows(activity);
        assertEquals(3, rows.getCount());
        Pozdrav first = (Pozdrav) rows.getItem(0);
        // Rows keep the decrypted line breaks as \r\n and carry the author split off with its
        // leading space.
        assertEquals("С днём рождения!\r\nПусть каждый день приносит радость,\r\nа мечты сбываются легко.\r\n", first.text);
        assertEquals(" Анна Светлова", first.author);
        assertEquals("2 SMS", first.smsCount);
        assertEquals("1", first.id);

        // With the server stopped, the same three rows come from the cache file the first load
        // wrote.
        StubServer.stop();
        assertEquals(3, awaitRows(open("", "1")).getCount());

        // Deleting that file leaves neither source, so the load ends in the no-data toast.
        assertTrue(new File(activity.getCacheDir(), "cache_r_ra1.dbb").delete());
        awaitRows(open("", "1"));
        assertEquals("Ошибка загрузки данных из интернета. Данные в кэше отсутствуют.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newGreetingsAreTheServersNewest() throws Exception {
        ListAdapter rows = awaitRows(open("razdel_new", "-1"));
        assertEquals(3, rows.getCount());
        assertEquals("6", ((Pozdrav) rows.getItem(0)).id);
        assertEquals("Совет да любовь!\r\nПусть ваш дом будет полной чашей.", ((Pozdrav) rows.getItem(0)).text);
    }

    @Test
    public void likeSendsFavouriteToServer() throws Exception {
        PozdravsActivity activity = open("", "2");
        ListAdapter rows = awaitRows(activity);
        View row = rows.getView(1, null, (ListView) activity.findViewById(R.id.pozdravs));
        row.findViewById(R.id.itemIconLike).performClick();
        // The stub's favourites list, polled for up to ten seconds because the like is sent
        // asynchronously.
        String favourites = "https://www.greetings.example/mgreetings/?act=get_favorit&mail=not";
        // Section 2 and greeting 5, the greeting at row 1 of that section.
        String expected = "{\"razd_id\": \"2\", \"proizv_id\": \"5\"}";
        long end = System.currentTimeMillis() + 10000;
        while (!StubServer.get(favourites).contains(expected) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(StubServer.get(favourites).contains(expected));
    }

    /**
     * AES in CBC mode with PKCS5 padding under a fixed key and IV, then Base64, giving input that
     * parseTextsJson decrypts.
     */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY2".getBytes(), "AES"),
                new IvParameterSpec("1001100000101101".getBytes()));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    // text, id, SMS count and author of a greeting row
    private static String columns(JSONArray row) throws Exception {
        return row.getString(0) + "|" + row.getString(1) + "|" + row.getString(3) + "|" + row.getString(4);
    }

    @Test
    public void parseTextsJsonSplitsAuthorStripsTagsAndCountsSms() throws Exception {
        PozdravsActivity activity = open("isbrannoe", "-1");
        String longText = new String(new char[100]).replace('\0', 'a');
        // The first text checks markup cleanup: the img tag and b tags are dropped, both <BR> and
        // <br> become \r\n, and the author is split off. The second has no entry in ids and is
        // expected to get id 1; its 100 characters count as 2 SMS.
        JSONArray rows = PozdravApi.getInstance(activity).parseTextsJson("{\"texts\": [\""
                + encrypt("<img class=zavitok src=/images/zavitok.jpg /><b>Ура</b><BR>второе<br>Автор: Ник") + "\", \""
                + encrypt(longText) + "\"], \"ids\": [\"11\"]}");
        assertEquals("Ура\r\nвторое\r\n|11|1 SMS| Ник", columns(rows.getJSONArray(0)));
        assertEquals(longText + "|1|2 SMS|", columns(rows.getJSONArray(1)));
    }
}
