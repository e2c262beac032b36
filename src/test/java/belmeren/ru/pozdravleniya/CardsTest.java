/*
 * Robolectric tests of the postcard flow: the design list loaded from the stub server, its search
 * and thumbnails, reading a design's JSON into Template, and the composer that renders a card,
 * saves it to the media store and shares it. Loading and composing finish asynchronously, so each
 * step waits on a visible result before asserting.
 */
package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void cardDesignsListSearchAndOpenComposer() throws Exception {
        CardRazdelActivity activity = Robolectric.buildActivity(CardRazdelActivity.class,
                new Intent().putExtra("text", "Ура!")).setup().get();
        // Waits for the adapter to be set before counting rows, since the designs come from the
        // stub server.
        StubServer.await(() -> activity.adapter != null);
        ListView list = activity.findViewById(R.id.razdel);
        assertEquals(2, list.getAdapter().getCount());
        // The thumbnail arrives after the row is built, so the test waits until the drawable is no
        // longer the empty placeholder.
        ImageView thumb = list.getAdapter().getView(0, null, list).findViewById(R.id.itemIcon);
        StubServer.await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.empty);
        assertTrue(shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.empty);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query keeps one of the two designs.
        search.setQuery("звёз", true);
        assertEquals(1, list.getAdapter().getCount());

        // Clicking the filtered row opens the composer with the entered text passed through, plus
        // the chosen design's id, image addresses and text colour.
        shadowOf(list).performItemClick(0);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PozdravCard.class.getName(), card.getComponent().getClassName());
        assertEquals("Ура!", card.getStringExtra("text"));
        assertEquals("2", card.getStringExtra("id"));
        assertEquals("https://www.greetings.example/mobile/otkrytki/header2.jpg", card.getStringExtra("header"));
        assertEquals("https://www.greetings.example/mobile/otkrytki/repeate2.jpg", card.getStringExtra("repeate"));
        assertEquals("#0D2A6B", card.getStringExtra("text_color"));
    }

    /**
     * With the server down and no cached list, the load ends in a toast, and a later search must
     * leave the adapter null rather than fail.
     */
    @Test
    public void searchAfterFailedLoadWithoutCacheDoesNothing() throws Exception {
        StubServer.stop();
        CardRazdelActivity activity = Robolectric.buildActivity(CardRazdelActivity.class).setup().get();
        StubServer.await(() -> ShadowToast.getLatestToast() != null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("звёз", true);
        assertNull(activity.adapter);
    }

    /**
     * Template reads the server's own key spellings, tumb, repeate, text-color and margin-top; the
     * keys thumb and repeat are not read, so those fields stay empty strings, while an absent id
     * stays null.
     */
    @Test
    public void templateReadsTheServersKeys() throws Exception {
        Template full = new Template(new JSONObject("{\"id\": 5, \"name\": \"N\", \"tumb\": \"t\", \"header\": \"h\","
                + " \"repeate\": \"r\", \"footer\": \"f\", \"text-color\": \"#fff\", \"margin-top\": 12}"));
        assertEquals("5|N|t|h|r|f|#fff|12", full.id + "|" + full.name + "|" + full.thumb + "|" + full.header + "|"
                + full.repeat + "|" + full.footer + "|" + full.textColor + "|" + full.marginTop);
        Template empty = new Template(new JSONObject("{\"thumb\": \"t\", \"repeat\": \"r\"}"));
        assertNull(empty.id);
        assertEquals("", empty.thumb + empty.repeat + empty.textColor);
    }

    /**
     * Opens the composer on a fixed text, colour and header, repeat and footer images, presses the
     * build button and waits until the result dialog exists.
     */
    private static PozdravCard composeCard() throws InterruptedException {
        Intent intent = new Intent().putExtra("text", "С праздником!").putExtra("id", "1").putExtra("text_color", "#800000")
                .putExtra("header", "https://www.greetings.example/mobile/otkrytki/header1.jpg")
                .putExtra("repeate", "https://www.greetings.example/mobile/otkrytki/repeate1.jpg")
                .putExtra("footer", "https://www.greetings.example/mobile/otkrytki/footer1.jpg");
        PozdravCard activity = Robolectric.buildActivity(PozdravCard.class, intent).setup().get();
        activity.findViewById(R.id.button).performClick();
        StubServer.await(() -> activity.resultDialog != null);
        return activity;
    }

    @Test
    public void composerBuildsCardAndSavesIt() throws Exception {
        PozdravCard activity = composeCard();
        // Save writes the rendered bitmap to external media images and records the resulting URI
        // in savedUri.
        assertTrue(activity.resultDialog.isShowing());
        assertEquals(600, activity.resultBitmap.getWidth());
        activity.resultDialog.findViewById(R.id.button_save).performClick();
        assertEquals("Открытка успешно сохранена", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.savedUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /**
     * Share is pressed without saving first, yet the stream it sends equals savedUri, so sharing
     * stores the card itself before wrapping ACTION_SEND in a chooser.
     */
    @Test
    public void composerSharesSavedCard() throws Exception {
        PozdravCard activity = composeCard();
        activity.resultDialog.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.savedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
    }
}
