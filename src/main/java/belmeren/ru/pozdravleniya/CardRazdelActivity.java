/*
 * Loads a JSON catalogue of card designs for the chosen text, lists them, and opens PozdravCard
 * for a tapped design. onCreate picks the catalogue URL from AppHelper flags and calls loadCards,
 * which fetches it asynchronously. A successful reply is parsed, shown and written to a cache
 * file, while a failed request falls back to that cache. showItems turns each object-valued key
 * into a Template, adds it to the shared items list and attaches a fresh RazdelCardAdapter to the
 * list view, which the search box then filters.
 */
package belmeren.ru.pozdravleniya;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CardRazdelActivity extends BaseActivity {

    /**
     * Created empty in onCreate and filled by showItems; it is the list behind every adapter built
     * here.
     */
    ArrayList<Template> items;
    ArrayAdapter<Template> adapter;
    private AppHelper prefs;

    Context context;

    /**
     * Text passed in the "text" extra, forwarded unchanged to PozdravCard.
     */
    public String text;

    /**
     * Last parsed catalogue, from the network or the cache; stays null if parsing failed.
     */
    JSONObject cachedJson = null;

    ProgressDialog progressDialog = null;

    /**
     * name only forms the cache file name, e.g. "cards" gives "cache_r_cards.dbb", so the network
     * and fallback paths use the same file.
     */
    public void loadCards(String url, final String name) {
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new RequestParams(), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                //загружаем локальный файл в кэш
                String cachedString = prefs.readCacheFile("cache_r_" + name + ".dbb");
                // An empty cached string means no usable cache, so only a toast is shown.
                if (!cachedString.equals("")) {
                    cachedJson = prefs.parseJson(cachedString);
                    showItems(cachedJson);
                } else {
                    Toast.makeText(context, "Ошибка загрузки данных из интернета. Данные в кэше отсутствуют.", Toast.LENGTH_LONG).show();
                }

                dismissProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                //парсим json из респонза
                cachedJson = prefs.parseJson(responseBody);
                // showItems runs before the cache is written, so a slow write does not delay the
                // list.
                showItems(cachedJson);

                // The raw body is cached even if parsing returned null; showItems ignores a null
                // object.
                prefs.writeCacheFile("cache_r_" + name + ".dbb", responseBody);

                dismissProgress();
            }

            @Override
            public void onStart() {
                showProgress();
            }

            // Progress is dismissed in onSuccess and onFailure instead, after the list or the
            // toast is shown.
            @Override
            public void onFinish() {
            }
        });
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress(){
        if (progressDialog == null) {
            (progressDialog = ProgressDialog.show(this,
                    "Загрузка шаблонов открыток / раздел зависит от интернета",
                    "Подождите, пока загрузятся шаблоны для открыток", true))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            System.out
                                    .println("...cancel button is pressed");
                        }
                    });
            // Unlike the plain show call, this lets the back button close the dialog; the request
            // still completes.
            progressDialog.setCancelable(true);
        }
    }

    /**
     * Returns early on null. An empty object shows a toast but still attaches an empty adapter.
     */
    void showItems(JSONObject serverJson) {
        if (serverJson == null) return;

        if (serverJson.length() == 0) {
            Toast.makeText(getApplicationContext(), "Раздел пуст. Хотя возможно он зависит от интернета, попробуйте перезайти. " , Toast.LENGTH_SHORT).show();
        }

        int i = 0;
        // Each key whose value is not a JSON object, or whose Template cannot be built, is skipped
        // without a message.
        for (Iterator<String> iter = serverJson.keys(); iter.hasNext(); ) {
            String name = iter.next();
            try {
                JSONObject tJson = serverJson.getJSONObject(name);
                Template template = new Template(tJson);
                // i counts only added templates, so this batch goes ahead of any templates already
                // in the list, in the order keys() yields them.
                items.add(i, template);
                i++;
            } catch (JSONException ignored) { }
        }

        // A new adapter is made per call, so the search listener always filters the one currently
        // shown.
        adapter = new RazdelCardAdapter(CardRazdelActivity.this, items, true);

        ListView listView = (ListView)findViewById(R.id.razdel);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_razdel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        context = this;
        prefs = AppHelper.getInstance(this);

        setTitle("Выбор дизайна открытки");
        items = new ArrayList<>();

        this.text = getIntent().getStringExtra("text");

        //загружаем список с сервера
        String url;
        // Later flags override earlier ones: isNewVersion gives "_pay", isMainApp gives "_main",
        // and isAlternateApp, checked last, gives "_v2". With isNewVersion and isAlternateApp both
        // set, the file is cards_v2.json.
        String payedString = prefs.isNewVersion?"_pay":"";

        if (prefs.isMainApp) {
            payedString = "_main";
        }
        if (prefs.isAlternateApp) {
            payedString = "_v2";
        }

        url = "https://www.greetings.example/mobile/otkrytki/cards"+payedString+".json";
        loadCards(url, "cards");

        //устаанвливаем обработчик кликов
        ListView listView = (ListView)findViewById(R.id.razdel);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Template template = (Template) parent.getItemAtPosition(position);
                // Templates without a header do nothing when tapped.
                if (template.header != null) {
                    Intent intent = new Intent(context, PozdravCard.class);
                    // The extra keys are used as spelled here, e.g. "tumb" and "repeate"; whatever
                    // reads them must use the same strings.
                    intent.putExtra("text", text);
                    intent.putExtra("name", template.name);
                    intent.putExtra("id", template.id);
                    intent.putExtra("tumb", template.thumb);
                    intent.putExtra("header", template.header);
                    intent.putExtra("repeate", template.repeat);
                    intent.putExtra("footer", template.footer);
                    intent.putExtra("text_color", template.textColor);
                    intent.putExtra("margin_top", template.marginTop);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.razdel_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Lowercased in the default locale before filtering; filtering runs only on
                    // submit.
                    String text = query.toLowerCase(Locale.getDefault());
                    // The adapter exists only once the templates are loaded.
                    if (adapter != null) {
                        ((RazdelCardAdapter) adapter).applyFilter(text);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typed changes to the SearchView's default handling,
                    // with no filtering.
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // No items are handled here; every selection goes to the base class.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
