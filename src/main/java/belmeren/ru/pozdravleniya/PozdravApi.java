/*
 * Loads greeting texts and their sections from three sources: JSON answers from the remote
 * service, XML resources bundled with the app, and a file cache used when a page cannot be
 * fetched. Texts arrive Base64-encoded and AES-encrypted, and those in resources are also
 * raw-deflated, so decryptAes and inflate are chained before rows are built. Each parser returns a
 * JSONArray of rows, each itself a JSONArray, and every row ends up with seven columns that
 * callers read by index. Shared state such as the user status and the active flag lives in the
 * AppHelper singleton, which the section parser updates as a side effect.
 */
package belmeren.ru.pozdravleniya;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.xmlpull.v1.XmlPullParser;

public class PozdravApi {
    private static PozdravApi instance;
    private AppHelper storage;
    private Context context;
    public PozdravApi(Context context) {
        storage = AppHelper.getInstance(context);
        // The context comes from the AppHelper singleton, not from the argument, so all work uses
        // that helper's context.
        this.context = storage.context;
    }
    /**
     * Decrypts with AES in CBC mode with PKCS5 padding; the key must be 16, 24 or 32 bytes and the
     * IV 16 bytes, and failures are thrown to the caller.
     */
    private byte[] decryptAes(byte[] keyBytes, byte[] ivBytes, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
        return cipher.doFinal(encrypted);
    }
    public static PozdravApi getInstance(Context context) {
        // Not synchronized; after the first call the given context is ignored and the existing
        // instance is returned.
        if (instance == null) {
            instance = new PozdravApi(context);
        }
        return instance;
    }
    public String getNewPozdravsUrl() {
        return "https://www.greetings.example/pozdrav_new/?mail=" + storage.getMailParam() + "&dev=" + storage.getEmptyText() + "&devn=" + AppHelper.getEmptyValue();
    }
    public String getPozdravsUrl(String sectionId) {

        // The pd=1 flag is added only when the helper reports the new version; the remaining
        // parameters are read from AppHelper each time the URL is built.
        String url = "https://www.greetings.example/mobile/?act=get_pozdravs&razd_id=" + (sectionId) + (storage.isNewVersion?"&pd=1":"") + "&mail=" + (storage.getMailParam()) + "&razd_id=" + sectionId + "&dev=" + storage.getEmptyText() + "&devn=" + AppHelper.getEmptyValue();
        return url;
    }
    public String getStatusUrl() {
        return "https://www.greetings.example/cgi/newproizv.php?act=get_status1&mail=" + (storage.getMailParam()) + "&dev=" + storage.getEmptyText() + "&devn=" + AppHelper.getEmptyValue();
    }
    public JSONArray parseSectionsJson(String jsonString) {
        JSONArray items = new JSONArray();
        try {

            JSONObject response = new JSONObject(jsonString);
            int status = response.getInt("status");
            // Only a positive status is saved, but every status, zero included, is passed to
            // showBlockedDialog.
            if(status>0){
                storage.saveUserStatus(status);
            }
            storage.showBlockedDialog(status);
     
            JSONArray texts = response.getJSONArray("texts");//sections
            // Status 1 stores the response's msg under Key in the userdetails preferences and in
            // the helper, and marks the account active.
            if (status == 1) {

                final SharedPreferences prefs = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor pref = prefs.edit();
                pref.putString("Key", response.getString("msg"));
                pref.commit();
                pref.apply();
                storage.text = response.getString("msg");
                storage.active = true;
            }
            // Account status 0 activates, and 3 or 4 deactivate; any other value leaves the active
            // flag as it was. A missing accountstatus throws, ending parsing with no rows, while
            // the state changes above remain.
            if (response.getInt("accountstatus") == 0) {
                storage.active = true;
            }
            if (response.getInt("accountstatus") == 3) {
                storage.active = false;
            }
            if (response.getInt("accountstatus") == 4) {
                storage.active = false;
            }
            // Rows are built only for an active account. Example: name News, id 5, bay 0, count 12
            // gives News, razd_5, an empty description, 5, empty, 12, true, which is the column
            // order readRazdelItems uses.
            if (storage.active) {
                for (int i = 0; i < texts.length(); i++) {
                    JSONObject o = texts.getJSONObject(i);
                    String icon = "";
                    // A bay of 0 selects the icon named empty; any other value leaves the icon
                    // column blank.
                    if( o.getString("bay").equals("0")){
                        icon = "empty";
                    }
                    JSONArray arr = new JSONArray();
                    arr.put(o.getString("name"));
                    arr.put("razd_"+o.getString("id"));
                    arr.put( "" );
                    arr.put( o.getString("id"));
                    arr.put(icon);
                    arr.put(o.getString("count"));
                    arr.put( "true");
                    if (arr.isNull(0)) arr.put(0,"");
                    if (arr.isNull(1)) arr.put(1,"");
                    if (arr.isNull(2)) arr.put(2,"");
                    if (arr.isNull(3)) arr.put(3,"");
                    if (arr.isNull(4)) arr.put(4,"");
                    if (arr.isNull(5)) arr.put(5,"");
                    if (arr.isNull(6)) arr.put(6,"");

                    items.put(arr);
                }

            }
        } catch (JSONException e) {
            // A missing key or wrong type stops the loop; rows already added are still returned.
            e.printStackTrace();
        }
        return items;
    }

    // Reads the "razdel" entries of an XML resource: the seven columns that RazdelActivity.loadItems takes.
    public JSONArray readRazdelItems(String name) {
        // An unknown resource name yields id 0, so getXml throws and the catch below returns an
        // empty array.
        int id = context.getResources().getIdentifier(name, "xml", context.getPackageName());
        String[] columns = {"title", "url", "description", "id", "icon", "count", "isonline"};
        JSONArray razdel_items = new JSONArray();
        // The parser is closed by try-with-resources; an error partway through the document keeps
        // the rows read so far.
        try (XmlResourceParser xm = context.getResources().getXml(id)) {
            while (xm.getEventType() != XmlPullParser.END_DOCUMENT) {
                // Every razdel start tag gives one row, wherever it sits; absent attributes become
                // empty strings, so each row has all seven columns.
                if (xm.getEventType() == XmlPullParser.START_TAG && xm.getName().equals("razdel")) {
                    JSONArray arr = new JSONArray();
                    for (String column : columns) {
                        String value = xm.getAttributeValue(null, column);
                        arr.put(value == null ? "" : value);
                    }
                    razdel_items.put(arr);
                }
                xm.next();
            }
        } catch (Throwable xml_ex) {

        }
        return razdel_items;
    }

    // Reads "item" entries of an XML resource; each "arr" attribute holds encrypted, deflated text.
    public JSONArray readEncodedItems(String name) {
        int id = context.getResources().getIdentifier(name, "xml", context.getPackageName());


        JSONArray razdel_items = new JSONArray();
        // count numbers the rows and supplies the default id and category for items that lack
        // those attributes.
        int count = 0;
        byte[] key = "PLACEHOLDER_KEY1".getBytes();
        byte[] iv = "2234527890223452".getBytes();

        try (XmlResourceParser xm = context.getResources().getXml(id)) {
            while (xm.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xm.getEventType() == XmlPullParser.START_TAG) {
                    if (xm.getName().equals("item")) {

                        String encrypted = xm.getAttributeValue(null, "arr");
                        byte[] encryptedBytes = null;
                        try {
                            encryptedBytes = Base64.decode(encrypted.getBytes("UTF-8"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // If decoding, decryption or inflating fails, text stays empty and the
                        // item still yields a row with an empty body.
                        String text = "";
                        try {
                            byte[] decrypted = decryptAes(key, iv, encryptedBytes);
                            text = inflate(decrypted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String category = Integer.toString(count);
                        String author = "";
                        String itemId = Integer.toString(count);
                        String body = text.trim();

                        try {
                            // Optional attributes are read only when the tag has enough
                            // attributes: id needs at least 2, r at least 3, a at least 4. The
                            // check counts attributes without looking at names, so a named
                            // attribute that is absent returns null, which the padding below turns
                            // into an empty string.
                            if (xm.getAttributeCount() >= 2) {
                                itemId = xm.getAttributeValue(null, "id");
                            }
                        } catch (Throwable t) {
                        }
                        try {
                            if (xm.getAttributeCount() >= 3) {
                                category = xm.getAttributeValue(null, "r");
                            }
                        } catch (Throwable t) {
                        }
                        try {
                            if (xm.getAttributeCount() >= 4) {
                                author = xm.getAttributeValue(null, "a");
                            } else author = "";
                        } catch (Throwable t) {
                        }
                        try {
                            // Five values are put, then isNull treats indexes 5 and 6 as null
                            // because they lie past the end, so two empty strings are appended.
                            // For a first item with only arr, the row is body, 0, 0, parts, then
                            // three empty strings. The SMS count uses the untrimmed text.
                            JSONArray arr = new JSONArray();
                            arr.put(body);
                            arr.put(itemId);
                            arr.put(category);
                            arr.put(storage.countSmsParts(text));
                            arr.put(author);
                            if (arr.isNull(0)) arr.put(0,"");
                            if (arr.isNull(1)) arr.put(1,"");
                            if (arr.isNull(2)) arr.put(2,"");
                            if (arr.isNull(3)) arr.put(3,"");
                            if (arr.isNull(4)) arr.put(4,"");
                            if (arr.isNull(5)) arr.put(5,"");
                            if (arr.isNull(6)) arr.put(6,"");
                            razdel_items.put(arr);
                            count++;
                        } catch (Throwable xml_exx) {
                            return razdel_items;
                        }
                    }
                }
                xm.next();
            }

        } catch (Throwable xml_ex) {

        }

        return razdel_items;
    }

    /**
     * Builds a copy without the given index; an out-of-range index returns a full copy, and the
     * input array is never changed.
     */
    public JSONArray removeItemAt(JSONArray jsonArr, int indexToRemove) {
        JSONArray jsonArrNew = new JSONArray();
        final int len = jsonArr.length();
        for (int i = 0; i < len; i++) {
            if (i != indexToRemove) {
                try {
                    jsonArrNew.put(jsonArr.get(i));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return jsonArrNew;
    }
    public JSONArray parseTextsJson(String jsonString) {
        JSONArray items = new JSONArray();
        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            // Texts and ids are read as parallel arrays; if either key is missing, no rows are
            // returned.
            JSONArray texts = jsonObject.getJSONArray("texts");
            JSONArray ids = jsonObject.getJSONArray("ids");
            for (int i = 0; i < texts.length(); i++) {
                String t = texts.get(i).toString();
                byte[] key = "PLACEHOLDER_KEY2".getBytes();
                byte[] iv = "1001100000101101".getBytes();
                byte[] encryptedBytes = null;
                try {
                    encryptedBytes = Base64.decode(t.getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String html = "";
                try {
                    byte[] decrypted = decryptAes(key, iv, encryptedBytes);
                    html = new String(decrypted);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A text that cannot be decoded or decrypted gives no row.
                    continue;
                }
                // Builds the plain text: removes the fixed decoration image, turns each br tag
                // into CRLF, strips every other tag with a non-greedy match, then trims.
                String stripped = html.replace("<img class=zavitok src=/images/zavitok.jpg />", "");
                stripped = stripped.replaceAll("<BR>", "\r\n");
                stripped = stripped.replaceAll("<br>", "\r\n");
                stripped = stripped.replaceAll("\\<.*?>", "");
                String text = stripped.trim();
                // The html copy keeps its tags but gets LF line breaks; it feeds the SMS count and
                // the author column, while the stripped text feeds the body.
                html = html.replaceAll("<br>", "\n");
                html = html.replaceAll("<BR>", "\n");
                html = html.trim();
                String id = "";
                try {
                    // ids is indexed by the source position i, so skipped texts don't shift later
                    // ids; when ids is shorter, get throws and the index itself becomes the id.
                    id = ids.get(i).toString();
                } catch (Throwable t_i) {
                    id = Integer.toString(i);
                }
                // Columns are the body without its author, id, an empty category, SMS parts and
                // author; padding then appends two empty strings to reach seven.
                JSONArray arr = new JSONArray();
                arr.put(storage.removeAuthor(text));
                arr.put(id);
                arr.put("");
                String txtPoz =  storage.removeAuthor(html);
                arr.put(storage.countSmsParts( txtPoz));
                arr.put(storage.extractAuthor(html));
                if (arr.isNull(0)) arr.put(0,"");
                if (arr.isNull(1)) arr.put(1,"");
                if (arr.isNull(2)) arr.put(2,"");
                if (arr.isNull(3)) arr.put(3,"");
                if (arr.isNull(4)) arr.put(4,"");
                if (arr.isNull(5)) arr.put(5,"");
                if (arr.isNull(6)) arr.put(6,"");
                items.put(arr);
            }
        } catch (JSONException ex) {
        
            ex.printStackTrace();
        }

        return items;
    }
    public String fetchOrCache(String url, String id) {
        Document doc;
        String text = "";
        try {
            doc = Jsoup.connect(url).get();
            // doc.text() keeps only the page's visible text, which is cached under cache_r_ plus
            // the id before it is returned.
            text = doc.text();

            storage.writeCacheFile("cache_r_" + id + ".dbb", text);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Any IOException, including an HTTP error status reported by Jsoup, falls back to the
            // cached copy; a toast tells the user when that cache is empty too.
            text = storage.readCacheFile("cache_r_" + id + ".dbb");
            if (text.equals("")) {
                Toast.makeText(context, "Ошибка загрузки данных из интернета. Данные в кэше отсутствуют.", Toast.LENGTH_LONG).show();
            }
        }
        return text;
    }
    public String inflate(byte[] data) {
        // true selects raw deflate data, with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        InputStream in = new InflaterInputStream(new ByteArrayInputStream(data), inflater);

        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        int n = 0;
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                n = in.read(buffer, 0, buffer.length);
            } catch (IOException e) {
                e.printStackTrace();
                // A read error is treated as the end of data, so a damaged stream returns whatever
                // was inflated before it.
                n = -1;
            }
            if (n < 0)
                break;
            out.write(buffer, 0, n);
        }
        // A caller-supplied Inflater is not ended by the stream, so end() here frees its native
        // memory; the bytes then become text in the platform default charset.
        inflater.end();
        return out.toString();
    }
}
