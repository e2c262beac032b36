/*
 * Robolectric tests of the birthday screen: logging in through its dialog against the stub server
 * or a local HTTP server with scripted replies, what the login stores in AppHelper's preferences,
 * and filtering events with the toolbar search. Login tests wait on a toast because the reply
 * arrives asynchronously.
 */
package belmeren.ru.pozdravleniya;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BirthdayActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Types the three fields, presses login and blocks until some toast appears, which is how both
     * success and failure report back; a caller resets toasts first when one is already showing.
     */
    private static void logIn(Dialog dialog, String name, String email, String password) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.user_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.user_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.user_password)).setText(password);
        dialog.findViewById(R.id.button_login).performClick();
        StubServer.await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void loginPostsTypedValuesAndStoresThem() throws Exception {
        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        logIn(ShadowDialog.getLatestDialog(), "Оля", "olya@mail.example", "secret");
        assertEquals("Добро пожаловать, Оля!", ShadowToast.getTextOfLatestToast());
        AppHelper prefs = AppHelper.getInstance(activity);
        assertEquals("Оля|olya@mail.example|secret", prefs.getStoredString("user_name") + "|"
                + prefs.getStoredString("user_email") + "|" + prefs.getStoredString("user_password"));

        // Reopening the dialog prefills the stored e-mail; an empty password is then rejected with
        // a prompt and the stored password becomes empty.
        activity.showLoginDialog(true);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("olya@mail.example", ((EditText) again.findViewById(R.id.user_email)).getText().toString());
        ShadowToast.reset();
        logIn(again, "Оля", "olya@mail.example", "");
        assertEquals("Укажите e-mail и пароль", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getStoredString("user_password"));
    }

    @Test
    public void replyWithoutStatusOrNotJsonIsAnError() throws Exception {
        // Held in an array so the handler lambda reads the current reply, letting the test change
        // it between logins.
        String[] reply = {"{\"message\": \"Добро пожаловать!\"}"};
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
            // Points the activity at the local server instead of the stub before the dialog is
            // used.
            activity.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
            logIn(ShadowDialog.getLatestDialog(), "Оля", "olya@mail.example", "secret");
            assertEquals("Ошибка входа! Неверные данные.", ShadowToast.getTextOfLatestToast());
            assertEquals("", AppHelper.getInstance(activity).getStoredString("user_password"));

            // A reply that is not JSON at all gets the same error toast as JSON without a status
            // field.
            reply[0] = "Сервис недоступен";
            ShadowToast.reset();
            activity.showLoginDialog(true);
            logIn(ShadowDialog.getLatestDialog(), "Оля", "olya@mail.example", "secret");
            assertEquals("Ошибка входа! Неверные данные.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void searchFiltersEvents() {
        BirthdayActivity activity = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        BirthdayAdapter adapter = (BirthdayAdapter) activity.adapter;
        // Events go straight into allItems; getCount and getItem then report only what the current
        // filter lets through.
        for (String title : new String[]{"День рождения мамы", "Годовщина свадьбы"}) {
            BirthdayItem item = new BirthdayItem();
            item.title = title;
            adapter.allItems.add(item);
        }
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The upper-case query matches the lower-case word in the first title, so matching ignores
        // case.
        search.setQuery("МАМ", true);
        assertEquals(1, adapter.getCount());
        assertEquals("День рождения мамы", adapter.getItem(0).title);
    }
}
