/*
 * Shows the user's events screen. When no password is stored, it also opens a login or
 * registration dialog that posts the entered name, email and password to the server. onCreate
 * builds an empty BirthdayAdapter and opens the dialog. The dialog's button starts an asynchronous
 * POST whose callbacks show and hide one shared progress dialog; a reply whose status is not
 * "error" stores the three values through AppHelper. The options menu wires a SearchView whose
 * submitted query filters the adapter.
 */
package belmeren.ru.pozdravleniya;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayActivity extends BaseActivity {

    /**
     * Set to the activity in onCreate; the HTTP callbacks use it for requests and toasts.
     */
    Context context;

    private AppHelper prefs;
    /**
     * Base address; the login request goes to this value followed by "belmeren_user".
     */
    String serverUrl = "https://ap.greetings.example/api/exec/";

    /**
     * Nulling the field after dismiss lets the next showProgress create a fresh dialog instead of
     * reusing a closed one.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    /**
     * At most one progress dialog exists at a time; null means none is showing.
     */
    ProgressDialog progressDialog = null;

    /**
     * Only creates a dialog when none is showing, so repeated onStart calls do not stack dialogs;
     * the fourth argument makes it indeterminate.
     */
    public void showProgress(){
        if (progressDialog == null) {
            (progressDialog = ProgressDialog.show(this,
                    "Загрузка событий / раздел зависит от интернета",
                    "Подождите, пока загрузятся ваши события", true))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Cancelling only logs a line; the running request keeps going and its
                        // callbacks still fire.
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            System.out
                                    .println("...cancel button is pressed");
                        }
                    });
        }
    }

    /**
     * Built over an empty list in onCreate; the search listener casts it to BirthdayAdapter, so it
     * must keep that type.
     */
    ArrayAdapter<BirthdayItem> adapter;

    /**
     * With register false the name row is hidden, but the hidden field still holds the stored name
     * and is posted with the request.
     */
    public void showLoginDialog(Boolean register){
        // Closes any leftover progress dialog so it does not sit over the login form.
        dismissProgress();

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The name and email fields are prefilled from the stored values.
        dialog.setContentView(R.layout.dialog_login);
        ((EditText) dialog.findViewById(R.id.user_name)).setText(prefs.getStoredString("user_name"));
        ((EditText) dialog.findViewById(R.id.user_email)).setText(prefs.getStoredString("user_email"));


        if (!register) {
            TextView textView = (TextView) dialog.findViewById(R.id.input_user_name);
            textView.setVisibility(View.GONE);

            EditText editText = (EditText) dialog.findViewById(R.id.user_name);
            editText.setVisibility(View.GONE);
        }

        Button yes = (Button) dialog.findViewById(R.id.button_login);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText editName = (EditText) dialog.findViewById(R.id.user_name);
                EditText editEmail = (EditText) dialog.findViewById(R.id.user_email);
                EditText editPassword = (EditText) dialog.findViewById(R.id.user_password);

                // Each tap creates a new client and sends its own request.
                AsyncHttpClient client = new AsyncHttpClient();

                RequestParams params = new RequestParams();
                params.put("name", editName.getText().toString());
                params.put("email", editEmail.getText().toString());
                params.put("password", editPassword.getText().toString());

                // The handler's order is onStart (progress shown), then onSuccess or onFailure,
                // then onFinish (progress hidden).
                client.post(context, serverUrl + "belmeren_user", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        // Covers network errors and non-success HTTP codes; stored credentials are
                        // left as they were.
                        Toast.makeText(context, "Ошибка входа! Неверные данные.", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                        dismissProgress();

                        // A reply that is not JSON or has no status counts as an error.
                        String status = "error";
                        String message = "Ошибка входа! Неверные данные.";
                        JSONObject result = prefs.parseJson(responseBody);
                        try {
                            if (result != null) {
                                // getString throws when "status" is missing, so the defaults
                                // "error" and the generic message remain; optString yields "" when
                                // there is no message.
                                status = result.getString("status");
                                message = result.optString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Any status other than exactly "error" counts as success, e.g.
                        // {"status":"ok","message":"Hi"} stores the three values and shows "Hi".
                        if (status.equals("error")) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            // An empty stored password makes onCreate open the login dialog again
                            // on the next launch.
                            prefs.saveStoredString("user_password", "");
                        } else {
                            prefs.saveStoredString("user_name", editName.getText().toString());
                            prefs.saveStoredString("user_email", editEmail.getText().toString());
                            // A non-empty stored password makes onCreate skip the dialog from then
                            // on.
                            prefs.saveStoredString("user_password", editPassword.getText().toString());

                            dialog.dismiss();

                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        showProgress();
                    };

                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }
                });

                // The dialog closes as soon as the request is queued, so the outcome reaches the
                // user only through toasts.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_birthday);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Must be set before showLoginDialog, because its callbacks use context.
        context = this;
        prefs = AppHelper.getInstance(this);

        setTitle("Ваши события");

        final ArrayList<BirthdayItem> items = new ArrayList<>();
        adapter = new BirthdayAdapter(this, items, true);

        // Opens the dialog in registration mode, with the name field shown.
        if (prefs.getStoredString("user_password").equals("")) {
           showLoginDialog(true);
        }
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
            // Links the SearchView to this activity's searchable configuration.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering happens only on submit, with the query lowercased in the default
                    // locale; returning false lets the SearchView also run its default submit
                    // action.
                    String text = query.toLowerCase(Locale.getDefault());
                    ((BirthdayAdapter) adapter).applyFilter(text);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing alone does not filter; false leaves the change to the SearchView's
                    // default handling.
                    return false;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }
}
