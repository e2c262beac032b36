/*
 * Shows the greetings of one section, picked in onCreate from intent extras. Offline sections read
 * local encoded data and restore a saved scroll position. Online sections either show the stored
 * likes or fetch over HTTP, falling back to a cache file if the request fails. Each row's icons
 * call onClick, which reads the view tag as an index into itemList and likes, copies, opens as a
 * card, shares or sends the text by SMS. Likes are kept as a JSON string under "likes_pozdrav" and
 * mirrored in likedItems, and prefs and store must be set before any loading method runs.
 */
package belmeren.ru.pozdravleniya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PozdravsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Thread policy that was in force before permitNetworkAccess replaced it.
     */
    private static StrictMode.ThreadPolicy oldThreadPolicy;
    private ListView listView;
    private Context context;
    /**
     * Rows built by showItems; onClick indexes it by the tag of the clicked view, so its order
     * must match the adapter's rows.
     */
    ArrayList<Pozdrav> itemList;
    ArrayAdapter<Pozdrav> adapter;
    /**
     * Non-null only while the loading dialog is up; showProgress and hideProgress use null as "not
     * shown", so repeated calls neither stack dialogs nor dismiss one twice.
     */
    ProgressDialog progressDialog = null;
    JSONArray currentItems;

    /**
     * Like the other static fields, shared by all instances and overwritten from the intent in
     * each onCreate; "false", also the default when the extra is missing, selects local data and
     * scroll saving.
     */
    private static String isOnline;
    private static String uri;
    private static String razdelId;
    /**
     * Like rows parsed from the stored string; while null, isLiked returns false for every id.
     */
    private static JSONArray likedItems = null;

    /**
     * "isbrannoe" shows the likes, "razdel_new" loads the new-items feed, and any other value
     * loads the section given by razdelId.
     */
    private static String subRazdel = "";
    private PozdravApi store;


    /**
     * Builds on a copy of the current policy and adds network and disk access, so such work on the
     * calling thread is not flagged; the new policy is set only on Gingerbread or later.
     */
    protected static void permitNetworkAccess() {
        oldThreadPolicy = StrictMode.getThreadPolicy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder(oldThreadPolicy).permitNetwork()
                    .permitDiskReads().permitDiskWrites().build();
            StrictMode.setThreadPolicy(policy);
        }
    }


    /**
     * Linear scan comparing index 1 of each liked row with itemId through equals, so the stored
     * value must equal the string; a row that is not an array is logged and skipped.
     */
    public boolean isLiked(String itemId) {
        boolean result = false;

        if (likedItems != null) {
            for (int i = 0; i < likedItems.length(); i++) {
                try {
                    JSONArray item = likedItems.getJSONArray(i);
                    if (item.get(1).equals(itemId)) {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Runs asynchronously, with the dialog shown on start and hidden on finish. On success the
     * body is parsed, shown and saved to "cache_r_<key>.dbb". On failure that file is read and
     * shown if non-empty, and otherwise a toast reports that nothing is cached; for key "ra12" the
     * file is "cache_r_ra12.dbb".
     */
    public void loadPozdravs(String url, final String key) {
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(url, new RequestParams(), new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                currentItems = store.parseTextsJson(content);
                showItems(currentItems);
                // The raw body is stored so the failure path can parse it the same way as a live
                // response.
                prefs.writeCacheFile("cache_r_" + key + ".dbb", content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                String oldItems = prefs.readCacheFile("cache_r_" + key + ".dbb");
                if (!oldItems.equals("")) {
                    currentItems = store.parseTextsJson(oldItems);
                    showItems(currentItems);
                } else {
                    Toast.makeText(context, "Ошибка загрузки данных из интернета. Данные в кэше отсутствуют.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
            }


        });
    }

    private AppHelper prefs;


    /**
     * The chosen text goes to CardRazdelActivity under the extra "text".
     */
    public void openCard(String text){
        final Intent intent = new Intent(context, CardRazdelActivity.class);
        intent.putExtra("text", text);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void hideProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress(){
        if (progressDialog == null) {
            // Indeterminate dialog; cancelling it only logs, and the request keeps running.
            progressDialog = ProgressDialog.show(PozdravsActivity.this,
                    "Загрузка поздравлений / раздел зависит от интернета",
                    "Подождите, пока загрузятся поздравления...", true); //Show a Progress Dialog
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { //Call back when user presses the back button
                @Override
                public void onCancel(DialogInterface dialog) {
                    System.out.println("...cancel button is pressed");
                }
            });
        }
    }

    /**
     * On a parse failure likedItems keeps its previous value, which is null on first use.
     */
    public void loadLikes() {
        try {
            likedItems = new JSONArray(prefs.getStoredString("likes_pozdrav"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An "sms:" URI with no recipient plus sms_body opens a messaging app with the text prefilled.
     */
    public void sendSms(String text){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", text);
        startActivity(sendIntent);
    }


    /**
     * Each like entry has the row layout [text, id, category, SMS count, author] and is matched on index 1
     * compared as a string. A match is removed; otherwise the entry is appended and the id is also
     * recorded with addToFavorites under the current section.
     */
    public void toggleLike(JSONArray po) {
        // A stored string that does not parse as an array starts an empty list, which then
        // replaces the old value on save.
        JSONArray likesJson;
        try {
            likesJson = new JSONArray(prefs.getStoredString("likes_pozdrav"));
        } catch (JSONException e) {
            e.printStackTrace();
            likesJson = new JSONArray();
        }
        String toFindId = null;
        try {
            toFindId = po.get(1).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Decides between removal and append; addToFavorites is called only when the row is
        // appended, not when it is removed.
        Boolean found = false;
        for (int i = 0; i < likesJson.length(); i++) {
            try {

                if(likesJson.getJSONArray(i).get(1).toString().equals(toFindId)) {

                    likesJson = store.removeItemAt(likesJson, i);
                    found = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!found) {
            likesJson.put(po);
            prefs.addToFavorites(razdelId, toFindId);

        }

        // The in-memory and stored copies are updated together, so isLiked in onClick sees the new
        // state right after.
        likedItems = likesJson;
        prefs.saveStoredString("likes_pozdrav", likesJson.toString());
    }


    public void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, (text));
        sendIntent.setType("text/plain");

        // The chooser, titled from send_to, lets the user pick the target app.
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Appends to itemList rather than replacing it, then builds a new PozdravAdapter over the
     * whole list. A row that lacks five string fields is logged and skipped. Null or empty input
     * shows a toast chosen by subRazdel and leaves the list as it was.
     */
    void showItems(JSONArray items) {
        if (items == null || items.length() == 0) {
            if (subRazdel.equals("isbrannoe"))
                Toast.makeText(getApplicationContext(), "Вы ещё ничего не добавили в избранное. Необходимо нажимать на сердечко возле понравившегося поздравления.", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), "Раздел пуст. Хотя возможно он зависит от интернета, попробуйте перезайти. ", Toast.LENGTH_SHORT).show();

            return;
        }

        for (int i = 0; i < items.length(); i++) {
            try {
                JSONArray item = items.getJSONArray(i);
                itemList.add(new Pozdrav(item.getString(0), item.getString(1), item.getString(2), item.getString(3), item.getString(4)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter = new PozdravAdapter(this, itemList, this);

        // The list itself neither clicks nor takes focus while its items can, so taps reach the
        // icon views in each row, whose clicks arrive in onClick.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setClickable(false);
        listView.setItemsCanFocus(true);
        listView.setAdapter(adapter);
    }


    // show dialog to copy text
    public void showCopyDialog(final String b) {

        // The positive button copies b to the clipboard, through the old text ClipboardManager
        // below Honeycomb and a plain-text ClipData otherwise; any exception turns into an error
        // toast.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getText(R.string.dialog_copy_title));
        builder.setMessage(getResources().getText(R.string.dialog_copy_text));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton(
                getResources().getText(R.string.dialog_copy_btn_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                clipboard.setText(b);
                            }
                            else
                            {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    android.content.ClipData clip = android.content.ClipData.newPlainText("www.cards.example", b);
                                    clipboard.setPrimaryClip(clip);
                                } else {
                                    Toast.makeText(getApplicationContext(), "Данная версия Android не позволяет копировать текст", Toast.LENGTH_LONG).show();
                                }
                            }
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.dialog_copy_text_good_message), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error version OS: Could not copy to Clipboard", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.setNegativeButton(
                getResources().getText(R.string.dialog_copy_btn_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.dialog_copy_text_bad_message), Toast.LENGTH_LONG).show();
                    }
                });
        builder.show();
    }


    /*
        OPTIONS MENU
         */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // Only offline sections save the first visible row under "scroll" plus uri, which onCreate
        // reads back.
        if (isOnline.equals("false"))
            prefs.saveStoredString("scroll" + uri, Integer.toString(listView.getFirstVisiblePosition()));

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the row index and must parse as an integer; views without a tag keep -1
        // and are ignored.
        Integer position = -1;
        if (v != null && v.getTag() != null) {
            position = Integer.parseInt(v.getTag().toString());
        }

        if (position < 0) {
            return;
        }

        int id = v.getId();
        if (id == R.id.itemIconLike) {
            // Rebuilt in the [text, id, category, smsCount, author] order that toggleLike and
            // showItems use.
            JSONArray item = new JSONArray();
            item.put(itemList.get(position).text);
            item.put(itemList.get(position).id);
            item.put(itemList.get(position).category);
            item.put(itemList.get(position).smsCount);
            item.put(itemList.get(position).author);
            toggleLike(item);
            ImageView iconViewLike = (ImageView) v.findViewById(R.id.itemIconLike);
            // The icon follows the stored state after the toggle: star1 when liked, heart301
            // otherwise.
            if (isLiked(itemList.get(position).id)) {
                iconViewLike.setImageResource(R.drawable.star1);
            } else {
                iconViewLike.setImageResource(R.drawable.heart301);
            }
            Animation rotation = AnimationUtils.loadAnimation(v.getContext(), R.anim.image_click);
            v.startAnimation(rotation);
        }

        if (id == R.id.itemIconCopy) {
            // The copied text is the row's string form followed by the site_copy string.
            showCopyDialog(itemList.get(position) + " " + getResources().getText(R.string.site_copy));

            Animation rotation = AnimationUtils.loadAnimation(v.getContext(), R.anim.image_click);
            v.startAnimation(rotation);
        }

        if (id == R.id.itemIconCard) {
            openCard(itemList.get(position).text);
            Animation rotation = AnimationUtils.loadAnimation(v.getContext(), R.anim.image_click);
            v.startAnimation(rotation);
        }

        if (id == R.id.itemIconShare) {
            shareText(itemList.get(position).text);
            Animation rotation = AnimationUtils.loadAnimation(v.getContext(), R.anim.image_click);
            v.startAnimation(rotation);
        }

        if (id == R.id.itemIconSendSMS) {
            sendSms(itemList.get(position).text);
            Animation rotation = AnimationUtils.loadAnimation(v.getContext(), R.anim.image_click);
            v.startAnimation(rotation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pozdravs);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Missing extras become empty strings or defaults, so later equals calls and key building
        // never see null.
        uri = getIntent().getStringExtra("uri");

        if (uri == null)
            uri = "";

        razdelId = getIntent().getStringExtra("id");

        if (razdelId == null)
            razdelId = "";

        String razdname = getIntent().getStringExtra("razdname");

        if (razdname == null)
            razdname = "Поздравуха";

        isOnline = getIntent().getStringExtra("isonline");


        if (isOnline == null)
            isOnline = "false";

        subRazdel = getIntent().getStringExtra("subrazdel");

        if (subRazdel == null)
            subRazdel = "";

        setTitle(razdname);

        // Must be set before loading, since the failure toast and openCard use it.
        context = this;
        // Get singleton instance of AppHelper
        prefs = AppHelper.getInstance(this);
        store = PozdravApi.getInstance(context);

        // Applied before the data loads below.
        permitNetworkAccess();

        setTitle(razdname);

        listView = (ListView) findViewById(R.id.pozdravs);
        itemList = new ArrayList<>();

        // Loaded before the branch, since the favorites sub-section shows likedItems directly.
        loadLikes();

        if (isOnline.equals("false")) {
            currentItems = store.readEncodedItems(uri);
            showItems(currentItems);

            // A saved position is restored only when it lies between 1 and count minus 1; for
            // example, a saved "5" with 20 rows selects row 5, and the toast reports 6.
            if (!prefs.getStoredString("scroll" + uri).isEmpty()) {
                int firstVisiblePosition = Integer.parseInt(prefs.getStoredString("scroll" + uri));
                if (firstVisiblePosition > 0 && firstVisiblePosition < listView.getCount()) {
                    listView.setSelectionFromTop(firstVisiblePosition, 0);
                    Toast.makeText(getApplicationContext(), "Восстановление позиции последнего чтения на " + Integer.toString(firstVisiblePosition + 1) + " произведение", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            if (subRazdel.equals("isbrannoe")) {
                showItems(likedItems);
            } else if (subRazdel.equals("razdel_new")) {
                // The key names the cache file, so each feed or section keeps its own fallback
                // copy.
                loadPozdravs(store.getNewPozdravsUrl(), "new_pozdrav");
            } else {
                loadPozdravs(store.getPozdravsUrl(razdelId), "ra" + razdelId);
            }
        }
    }

}
