/*
 * Robolectric tests of the greetings list and its helpers: bundled offline rows, the saved scroll
 * position, likes feeding the favourites list, copy, share and SMS actions, and the AppHelper and
 * PozdravApi utilities for SMS counting, author splitting, cache age and JSON row handling. Likes
 * and reading position persist between activity instances, so tests open fresh screens to see
 * their effect.
 */
package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflineGreetingsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Offline mode reading the bundled pozdrav_birthday rows for section 1.
     */
    private static PozdravsActivity openBirthdays() {
        Intent intent = new Intent().putExtra("isonline", "false").putExtra("uri", "pozdrav_birthday").putExtra("id", "1");
        return Robolectric.buildActivity(PozdravsActivity.class, intent).setup().get();
    }

    /**
     * The favourites list, asked for as online with subrazdel isbrannoe and id -1.
     */
    private static PozdravsActivity openFavourites() {
        Intent intent = new Intent().putExtra("isonline", "true").putExtra("subrazdel", "isbrannoe").putExtra("id", "-1");
        return Robolectric.buildActivity(PozdravsActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh row view for the position and returns one of its icons; clicks on it act on
     * that row's greeting.
     */
    private static View icon(PozdravsActivity activity, int position, int iconId) {
        ListView list = activity.findViewById(R.id.pozdravs);
        return list.getAdapter().getView(position, null, list).findViewById(iconId);
    }

    /**
     * Text, author and SMS count joined with bars, for comparing rows in one assert.
     */
    private static String columns(Pozdrav row) {
        return row.text + "|" + row.author + "|" + row.smsCount;
    }

    @Test
    public void offlineGreetingsShowRowsAndRestoreScrollPosition() {
        PozdravsActivity activity = openBirthdays();
        ListView list = activity.findViewById(R.id.pozdravs);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("С днём рождения!\nПусть сбудется всё, о чём мечтаешь.|Ольга Летняя|1 SMS",
                columns((Pozdrav) list.getAdapter().getItem(0)));
        assertEquals("2 SMS", ((Pozdrav) list.getAdapter().getItem(3)).smsCount);

        // Idling the main looper lets the list lay out, so the first visible position reflects the
        // selection.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        int position = list.getFirstVisiblePosition();
        assertTrue(position > 0);
        // Leaving the screen saves the reading position; the next open reports it 1-based in a
        // toast and scrolls back to it once laid out.
        activity.onBackPressed();

        PozdravsActivity again = openBirthdays();
        assertEquals("Восстановление позиции последнего чтения на " + (position + 1) + " произведение",
                ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, ((ListView) again.findViewById(R.id.pozdravs)).getFirstVisiblePosition());
    }

    @Test
    public void heartTogglesLikeAndFavouritesListThem() {
        PozdravsActivity activity = openBirthdays();
        // The first click likes the row and shows star1, the second unlikes it back to heart301,
        // and the third likes it again.
        ImageView heart = (ImageView) icon(activity, 2, R.id.itemIconLike);
        heart.performClick();
        assertEquals(R.drawable.star1, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.drawable.heart301, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        Pozdrav liked = (Pozdrav) ((ListView) activity.findViewById(R.id.pozdravs)).getAdapter().getItem(2);

        // The favourites screen lists the liked row with the same text, author and SMS count.
        ListView favourites = openFavourites().findViewById(R.id.pozdravs);
        assertEquals(1, favourites.getAdapter().getCount());
        assertEquals(columns(liked), columns((Pozdrav) favourites.getAdapter().getItem(0)));
        assertEquals("Поздравляю! Пусть год будет щедрым на радость.|Иван Добрый|1 SMS", columns(liked));

        // Like state persists, so one click on row 2 in a new screen unlikes it, and the then
        // empty favourites list only shows a hint toast.
        icon(openBirthdays(), 2, R.id.itemIconLike).performClick();
        openFavourites();
        assertEquals("Вы ещё ничего не добавили в избранное. Необходимо нажимать на сердечко возле понравившегося поздравления.",
                ShadowToast.getTextOfLatestToast());

        PozdravsActivity birthdays = openBirthdays();
        // Opening the card designs from a row and backing out must not stop a later like from
        // reaching favourites.
        icon(birthdays, 0, R.id.itemIconCard).performClick();
        Robolectric.buildActivity(CardRazdelActivity.class, shadowOf(birthdays).getNextStartedActivity()).setup().get().onBackPressed();
        icon(birthdays, 0, R.id.itemIconLike).performClick();
        assertEquals(1, ((ListView) openFavourites().findViewById(R.id.pozdravs)).getAdapter().getCount());
    }

    private static AlertDialog copyDialog(PozdravsActivity activity) {
        icon(activity, 0, R.id.itemIconCopy).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsThatFailToReadAreSkipped() throws Exception {
        PozdravsActivity greetings = openBirthdays();
        // Clearing first leaves only the injected rows: a plain string where a row array belongs
        // is skipped, and the next row becomes item 0.
        greetings.itemList.clear();
        greetings.showItems(new JSONArray("[\"не массив\", [\"Текст\", \"7\", \"\", \"1 SMS\", \"\"]]"));
        assertEquals("Текст", ((Pozdrav) ((ListView) greetings.findViewById(R.id.pozdravs)).getAdapter().getItem(0)).text);

        RazdelActivity sections = Robolectric.buildActivity(RazdelActivity.class).setup().get();
        // Likewise a section row with a single column is skipped while the full seven-column row
        // is kept.
        sections.items.clear();
        sections.loadItems(new JSONArray("[[\"Без колонок\"], [\"Пасха\", \"\", \"razdel_easter\", \"-1\", \"\", \"\", \"false\"]]"));
        assertEquals("Пасха", sections.adapter.getItem(0).title);
    }

    @Test
    public void copyDialogPutsTextOnClipboardOrSaysNo() {
        PozdravsActivity activity = openBirthdays();
        // Confirming copies the text with the site address appended after a space; the looper is
        // idled so the toast is posted.
        copyDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("С днём рождения!\nПусть сбудется всё, о чём мечтаешь. www.greetings.example",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Поздравление скопировано", ShadowToast.getTextOfLatestToast());

        // Declining reports that nothing was copied.
        copyDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Поздравление не скопировано", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSmsSendTheText() {
        PozdravsActivity activity = openBirthdays();
        // Share sends the bare text, without the site suffix that copy adds, wrapped in a chooser.
        icon(activity, 1, R.id.itemIconShare).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Желаю солнца в каждом дне\nи верных друзей рядом.", send.getStringExtra(Intent.EXTRA_TEXT));

        // SMS opens the sms: URI with the text as sms_body and no recipient.
        icon(activity, 1, R.id.itemIconSendSMS).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertEquals("Желаю солнца в каждом дне\nи верных друзей рядом.", sms.getStringExtra("sms_body"));
    }

    @Test
    public void countSmsPartsAtItsBoundaries() {
        AppHelper helper = AppHelper.getInstance(openBirthdays());
        // Boundary pairs for Cyrillic text: 70 characters fit one SMS and 71 need two, 134 stay at
        // two and 135 need three, 326 give five, and 327 are labelled as an MMS.
        String[] expected = {"1 SMS", "2 SMS", "2 SMS", "3 SMS", "5 SMS", "6 SMS = MMS"};
        int[] lengths = {70, 71, 134, 135, 326, 327};
        for (int i = 0; i < lengths.length; i++) {
            assertEquals(expected[i], helper.countSmsParts(new String(new char[lengths[i]]).replace('\0', 'я')));
        }
    }

    @Test
    public void authorIsSplitOnlyAfterTheStart() {
        AppHelper helper = AppHelper.getInstance(openBirthdays());
        // A marker at the very start is not taken as an author: nothing is extracted and the text
        // stays whole. Elsewhere, even mid-line, the author is the rest of that line with its
        // leading space, and removeAuthor keeps only what precedes the marker, dropping later
        // lines too.
        assertEquals("", helper.extractAuthor("Автор: Ник"));
        assertEquals("Автор: Ник", helper.removeAuthor("Автор: Ник"));
        assertEquals(" Ник", helper.extractAuthor("Текст\nАвтор: Ник\nP.S."));
        assertEquals("Текст\n", helper.removeAuthor("Текст\nАвтор: Ник\nP.S."));
        assertEquals(" Ник", helper.extractAuthor("Текст Автор: Ник"));
    }

    @Test
    public void cacheIsRecentForAnHour() {
        PozdravsActivity activity = openBirthdays();
        AppHelper helper = AppHelper.getInstance(activity);
        // An empty string means missing or stale and 1 means written within the hour; backdating
        // the file by two hours makes it stale.
        assertEquals("", helper.checkCacheRecent("page.html"));
        helper.writeCacheFile("page.html", "x");
        assertEquals("1", helper.checkCacheRecent("page.html"));
        new File(activity.getCacheDir(), "page.html").setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
        assertEquals("", helper.checkCacheRecent("page.html"));
    }

    @Test
    public void removeItemAtDropsOnlyThatIndex() throws Exception {
        PozdravApi api = PozdravApi.getInstance(openBirthdays());
        JSONArray items = new JSONArray("[\"a\", \"b\", \"c\"]");
        // Index 1 is dropped; an out-of-range index returns every element, which also shows the
        // first call left the source array unchanged.
        assertEquals("[\"a\",\"c\"]", api.removeItemAt(items, 1).toString());
        assertEquals("[\"a\",\"b\",\"c\"]", api.removeItemAt(items, 5).toString());
    }
}
