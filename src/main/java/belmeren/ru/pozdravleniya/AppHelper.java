/*
 * Gives the screens one shared helper for SharedPreferences values, files in the app cache
 * directory, fire-and-forget HTTP GET requests, splitting an author line out of greeting text, an
 * SMS part count and a blocking dialog. getInstance keeps a single instance but swaps in the
 * caller's context on every call, so each method works against whichever context was passed last.
 * The first construction also relaxes StrictMode on the constructing thread, which lets the
 * blocking disk reads and writes here run on that thread.
 */
package belmeren.ru.pozdravleniya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper {

	private static AppHelper instance;
	Context context;

	public String text;
	SharedPreferences prefs;
    public String packageName = "belmeren.ru.pozdravleniya";
	public boolean isNewVersion = false;
    public boolean isMainApp = false;
    public boolean isAlternateApp = false;

	private static StrictMode.ThreadPolicy originalThreadPolicy;
	public static String getEmptyValue() {
		return "";
	}
	public String getEmptyText() {
		return "";
	}


	/**
	 * Because the context is replaced on every call, showBlockedDialog needs the most recent
	 * caller to have passed an Activity, since it casts the context to one.
	 */
	public static AppHelper getInstance(Context context) {
		if (instance == null)
		 instance = new AppHelper(context);
		instance.context = context;
		return instance;
	}


	/**
	 * The three flags are worked out once, from packageName as it stands when the object is built.
	 * Changing the field later does not update them.
	 */
	public AppHelper(Context c) {
		this.context = c;
		String newVersion = (String) this.context.getResources().getText(R.string.app_new_version);
		if (packageName.equals(newVersion))
			isNewVersion = true;

        if (packageName.equals("belmeren.ru.pozdravleniya"))
            isMainApp = true;

        if (packageName.equals("pozdravulka.ru.pozdravleniya") || packageName.equals("pozdravsearch.ru"))
            isAlternateApp = true;

        allowNetworkAndDiskAccess();
	}

	public boolean active = true;

	public String getMailParam() {
		return "not";
	}

	/**
	 * Returns null on malformed JSON, so callers must check the result before using it.
	 */
	public JSONObject parseJson(String json) {
		JSONObject result = null;
		try {
			result = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Takes what follows the six-character "Автор:" marker, up to the next newline or the end of
	 * the text, and keeps any leading space. Because the check is "> 0", a marker at index 0 gives
	 * "".
	 */
	public String extractAuthor(String text) {
		String result = "";
        if (text.indexOf("Автор:") > 0) {
			int i = text.indexOf("\n", text.indexOf("Автор:"));
			if (i > 0)
				result = text.substring(text.indexOf("Автор:") + 6, i);
			else
				result = text.substring(text.indexOf("Автор:") + 6, text.length());
		}
		return result;
	}

	/**
	 * Keeps everything before the marker, under the same "> 0" rule as extractAuthor.
	 */
	public String removeAuthor(String text) {
		String result = text;
		if (text.indexOf("Автор:") > 0) {
			result = text.substring(0, text.indexOf("Автор:"));
		}
		return result;
	}


	/**
	 * Reports true whenever there is an active network, without checking whether it is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null;
	}

	public String getStoredString(String key) {
		// One preferences file for the whole app, whichever screen the context is.
		prefs = context.getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	/**
	 * Stored in the "MODE_WORLD_READABLE" preferences, where RazdelActivity.showBlockedDialog reads it.
	 */
	public void saveUserStatus(int status) {
		context.getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE).edit().putInt("userStatus", status).apply();
	}

	/**
	 * commit writes synchronously, while saveUserStatus uses the asynchronous apply.
	 */
	public void saveStoredString(String key, String value) {
		prefs = context.getSharedPreferences("MODE_WORLD_READABLE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public int showBlockedDialog(int status) {
		// Only status 15 blocks. The process exits once the dialog is closed, by either button or
		// by cancel, so the buttons have no handlers of their own.
		if (status == 15) {
			new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_input_add).setTitle("Вы заблокированы")
					.setMessage("К сожалению Вы более не сможете пользоваться нашим приложением, т.к. вы были заблокированы!")
					.setPositiveButton("Да, я знаю",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).setNegativeButton("Жаль", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					((Activity)context).finish();
					System.exit(0);
				}
			}).show();
			// 1 means the dialog was shown and 0 means the status does not block. The method
			// returns at once, before the user closes the dialog.
			return 1;
		}
		return 0;
	}

	// The first 70 characters fit into one SMS, every further part is counted per 64 characters
	public String countSmsParts(String text) {
		int length = text.length();

		if (length <= 70)
			return "1 SMS";
		if (length > 326)
			return "6 SMS = MMS";
		// Math.round(i + 0.5) always adds one to the whole number i. For length 71, i = 0/64 + 1 =
		// 1, giving "2 SMS". For length 135, i = 64/64 + 1 = 2, giving "3 SMS". For length 326, i
		// = 255/64 + 1 = 4, giving "5 SMS".
		int i = ((text.length() - 71) / 64) + 1;

		return Math.round(i + 0.5) + " SMS";
	}

	public void addToFavorites(String razdId, String proizvID) {
		String str = "https://www.greetings.example/mgreetings/?act=set_favorit&mail=" + getMailParam() + "&razd_id=" + razdId + "&proizv_id=" + proizvID;
		sendRequest(str);
	}

	/**
	 * The handler methods are empty, so the response body and any failure are discarded.
	 */
	public void sendRequest(String str) {
		new AsyncHttpClient().get(str, new RequestParams(),
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() { }
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					}
					@Override
					public void onStart() { }
				});
	}

	/**
	 * Returns "1" if the cache file was modified within the last hour, else "". A file that does
	 * not exist reports lastModified 0, which falls before the cutoff, so it yields "".
	 */
	public String checkCacheRecent(String name){
		File root;
		root = context.getCacheDir();
		String pathToFile = root.getPath() + "/" + name;
		File cacheFile = new File(pathToFile);
		Date lastModDate = new Date(cacheFile.lastModified());
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.HOUR, -1);
		Date val = cal.getTime();

		if (lastModDate.after(val))
			return "1";

		return "";
	}

	/**
	 * Every line read gets "\n" added, so the result ends with a newline even if the file did not.
	 * A missing or unreadable file yields "".
	 */
	public String readCacheFile(String name) {
		File root ;
			root = context.getCacheDir();
		String pathToFile = root.getPath() + "/" + name;
		File file = new File (pathToFile);
		try {
			String output = "";
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String str;
			while ((str = bufferedReader.readLine()) != null) {
						output = output + str + "\n";
			}
			bufferedReader.close();
			return output;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		return "";
	}

	public void writeCacheFile(String name, String strTowrite) {
		File root ;
		root = context.getCacheDir();
		String pathToFile = root.getPath() + "/" + name;
		File file = new File (pathToFile);
		// try-with-resources closes the writer even if write fails. The file is overwritten, not
		// appended to.
		try (FileWriter out = new FileWriter(file)) {
			out.write(strTowrite);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Relaxes StrictMode so that network and disk access is allowed on the calling thread
	protected static void allowNetworkAndDiskAccess() {
		// The previous policy is kept in a static field, and the relaxed policy is built on top of
		// it. It only affects the thread that calls this method, and only on SDK levels above
		// FROYO.
		originalThreadPolicy = StrictMode.getThreadPolicy();
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(originalThreadPolicy)
					.permitNetwork()
					.permitDiskReads()
					.permitDiskWrites()
					.build());
		}
	}

}
