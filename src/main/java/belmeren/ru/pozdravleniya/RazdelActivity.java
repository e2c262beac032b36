/*
 * Shows one level of a section list and routes taps to the next screen. onCreate reads the
 * subrazdel extra, where an absent extra means the top level "razdel". It loads section rows from
 * a cached online status response for razdel_bay1, or from local data for any other value.
 * loadItems then builds a filterable RazdelAdapter from those rows. A tap opens PozdravsActivity,
 * ProductWebView or a deeper RazdelActivity, chosen by the row's subtitle, description and url. A
 * back press at the top level asks for a review or an exit confirmation, while deeper levels
 * simply go back.
 */
package belmeren.ru.pozdravleniya;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class RazdelActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used inside listeners, where this would refer to the
     * listener.
     */
    private Context context;
    /**
     * Set in onCreate; the value "razdel" marks the top level, which onBackPressed handles
     * differently.
     */
    private String subrazdel = "";

    private SharedPreferences prefs;
    /**
     * Source of the section data, obtained in onCreate.
     */
    private PozdravApi store;
    /**
     * Tells onBackPressed whether the review dialog already handled the press, so the exit dialog
     * is not shown on top of it.
     */
    private boolean exitAllowed = false;

    /**
     * Holds the policy that was in effect before relaxStrictMode replaced it.
     */
    private static StrictMode.ThreadPolicy originalThreadPolicy;

    // Allows network and disk access on the main thread
    protected static void relaxStrictMode() {
        // The builder starts from the current policy, so its existing rules are kept and only the
        // three permissions are added.
        originalThreadPolicy = StrictMode.getThreadPolicy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder(originalThreadPolicy)
                    .permitNetwork()
                    .permitDiskReads()
                    .permitDiskWrites()
                    .build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    // Данные для ListView
    ArrayList<RazdelItem> items;

    /**
     * Stays null until loadItems runs, which happens only when data was found; the search listener
     * checks for this.
     */
    public ArrayAdapter<RazdelItem> adapter;

    /**
     * Each element must be an array of at least seven strings, passed in order to RazdelItem. A
     * malformed element is logged and skipped while the rest still load. Rows are appended to
     * items, so items must exist first. A new RazdelAdapter with filtering on replaces any adapter
     * already on the list.
     */
    void loadItems(JSONArray items_js) {
        for (int i = 0; i < items_js.length(); i++) {
            try {
                JSONArray sect = items_js.getJSONArray(i);
                items.add(new RazdelItem(sect.getString(0), sect.getString(1), sect.getString(2), sect.getString(3), sect.getString(4), sect.getString(5), sect.getString(6)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter = new RazdelAdapter(this, items, true);
        ListView list = (ListView) findViewById(R.id.razdel);
        list.setAdapter(adapter);
    }

    public void showBlockedDialog() {
        // Same preferences file that onBackPressed uses for its counter and flag.
        prefs = getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE);
        int blockStatus = prefs.getInt("userStatus", 0);
        // Only a stored userStatus of 15 shows the dialog; a missing key reads as 0 and shows
        // nothing.
        if (blockStatus == 15) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setIcon(android.R.drawable.ic_input_add);
            adb.setTitle("Вы заблокированы");
            adb.setMessage("К сожалению Вы более не сможете пользоваться нашим приложением, т.к. вы были заблокированы!");
            // Both buttons and cancelling all finish the activity, so the user cannot dismiss the
            // dialog and stay.
            adb.setPositiveButton("Да, я знаю", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            adb.setNegativeButton("Жаль", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            adb.show();
        }

    }

    @Override
    public void onBackPressed() {

        // Only the top level asks before leaving; deeper levels use the plain back handling below.
        if (subrazdel.equals("razdel")) {

            exitAllowed = false;
            prefs = getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE);
            String status = prefs.getString("add_mark", "");

            // The counter is incremented and stored on every back press at the top level, before
            // the check below.
            int numRunApp = prefs.getInt("numRunApp", 0);
            prefs.edit().putInt("numRunApp", ++numRunApp).apply();

            // The review prompt needs an empty add_mark and a count of 1 or a multiple of 4.
            // Traced over presses, count 1 shows the review dialog, counts 2 and 3 show the exit
            // dialog, and count 4 shows the review dialog again, as do 8, 12 and so on.
            if ((status.equals("")) && ((numRunApp % 4 == 0) || (numRunApp == 0) || (numRunApp == 1))) {
                exitAllowed = true;
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setIcon(android.R.drawable.ic_input_add);
                adb.setTitle("Пожалуйста, поделитесь своими впечатлениями");
                adb.setMessage("Именно Ваши комментарии и пожелания вдохновляют нас на работу над приложением!");
                // Choosing review stores add_mark, so the condition above never passes again. It
                // then opens the store page for this package and ends the process.
                adb.setPositiveButton("Оставить отзыв", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences settings;
                        settings = getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("add_mark", "1");
                        editor.apply();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    }
                });
                // Leaving from the review dialog ends the process without asking again.
                adb.setNegativeButton("Выход", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    }
                });

                adb.show();
            }

            // Reached only when the review dialog was not shown, so each top-level back press gets
            // exactly one dialog.
            if (!exitAllowed) {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setIcon(android.R.drawable.ic_input_add);
                adb.setTitle(getResources().getText(R.string.app_exit_dialog_title));
                adb.setMessage("Выйти из приложения?");

                adb.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitAllowed = true;
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    }
                });

                // Declining only clears the flag, and the user stays on the list.
                adb.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitAllowed = false;
                    }
                });

                adb.show();
            }
        } else {
            // The slide runs opposite to the one used when a screen is opened, so going back looks
            // like forward navigation reversed.
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        // An absent extra means this is the first screen, as when Splash launches it without
        // extras.
        String subrazdelExtra= getIntent().getStringExtra("subrazdel");
        subrazdel = subrazdelExtra == null ? "razdel" : subrazdelExtra;

        String razdelname = getIntent().getStringExtra("razdname");
        // Falls back to the app_title resource when no section name was passed.
        setTitle(razdelname == null ? getResources().getText(R.string.app_title) : razdelname);

        context = this;

        AppHelper.getInstance(this);
        store = PozdravApi.getInstance(context);

        // Runs before the store reads below, so any network or disk access they make on the main
        // thread passes the thread policy.
        relaxStrictMode();

        // The dialog only appears on screen; onCreate carries on and loads the list behind it.
        showBlockedDialog();

        // Must be created before loadItems, which appends to it.
        items = new ArrayList<RazdelItem>();

        // For razdel_bay1 the rows come from the response at the status URL, cached under
        // next_prazd. An empty result leaves both the list and the adapter unset.
        if (subrazdel.equals("razdel_bay1")) {
            String url_send_request = store.getStatusUrl();
            String status = store.fetchOrCache(url_send_request, "next_prazd");
            if (!status.equals("")) {
                JSONArray items_js = store.parseSectionsJson(status);
                loadItems(items_js);
            }

        } else {
            // Any other subrazdel, including the top-level razdel, reads the rows stored locally
            // under that name.
            JSONArray localItems = store.readRazdelItems(subrazdel);
            loadItems(localItems);
        }

        ListView list = (ListView) findViewById(R.id.razdel);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checks below are mutually exclusive, so a tap starts at most one screen; a
                // subtitle of -1 with any other description does nothing.
                RazdelItem bi = (RazdelItem) parent.getItemAtPosition(position);

                // Special entries have subtitle -1 and are told apart by description; these two
                // always open with isonline set to "true".
                if (bi.subtitle.equals("-1") && bi.description.equals("razdel_new")) {
                    Intent intent = new Intent(context, PozdravsActivity.class);

                    intent.putExtra("subrazdel", bi.description);
                    intent.putExtra("razdname", bi.title);
                    intent.putExtra("id", bi.subtitle);
                    intent.putExtra("isonline", "true");
                    intent.putExtra("pic", bi.iconName);
                    intent.putExtra("uri", bi.url);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                if (bi.subtitle.equals("-1") && bi.description.equals("isbrannoe")) {
                    Intent intent = new Intent(context, PozdravsActivity.class);

                    intent.putExtra("subrazdel", bi.description);
                    intent.putExtra("razdname", bi.title);
                    intent.putExtra("id", bi.subtitle);
                    intent.putExtra("isonline", "true");
                    intent.putExtra("pic", bi.iconName);
                    intent.putExtra("uri", bi.url);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }


                // The products entry opens ProductWebView without extras.
                if (bi.subtitle.equals("-1") && bi.description.equals("products")) {
                    Intent intent = new Intent(context, ProductWebView.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                // A regular row with a url opens its list, passing the row's own extra as
                // isonline.
                if (!bi.subtitle.equals("-1") && !bi.url.equals("")) {

                    Intent intent = new Intent(context, PozdravsActivity.class);

                    intent.putExtra("subrazdel", bi.description);
                    intent.putExtra("razdname", bi.title);
                    intent.putExtra("id", bi.subtitle);
                    intent.putExtra("isonline", bi.extra);
                    intent.putExtra("pic", bi.iconName);
                    intent.putExtra("uri", bi.url);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }


                // A regular row without a url opens a deeper RazdelActivity whose subrazdel is the
                // row's description. Of these extras, the new screen's onCreate reads only
                // subrazdel and razdname.
                if (!bi.subtitle.equals("-1")) {
                    if (bi.url.equals("")) {
                        Intent intent1 = new Intent(context, RazdelActivity.class);
                        intent1.putExtra("subrazdel", bi.description);
                        intent1.putExtra("razdname", bi.title);
                        intent1.putExtra("id", bi.subtitle);
                        intent1.putExtra("isonline", bi.extra);
                        intent1.putExtra("pic", bi.iconName);
                        intent1.putExtra("uri", bi.url);
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.razdel_menu, menu);

        // Both the menu item and its action view may be missing, hence the null checks.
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
                // Filtering happens only on submit; returning false lets SearchView still run its
                // default submit action.
                @Override
                public boolean onQueryTextSubmit(String query) {

                    String textSearch = query.toLowerCase(Locale.getDefault());
                    // adapter is declared as ArrayAdapter, so it is cast to RazdelAdapter to reach
                    // filter.
                    if (adapter != null) {
                        ((RazdelAdapter) adapter).filter(textSearch);
                    }
                    return false;
                }

                // Text changes are ignored, so typing alone does not filter the list.
                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }

            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
