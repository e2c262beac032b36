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
        this.context = storage.context;
    }
    private byte[] decryptAes(byte[] keyBytes, byte[] ivBytes, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
        return cipher.doFinal(encrypted);
    }
    public static PozdravApi getInstance(Context context) {
        if (instance == null) {
            instance = new PozdravApi(context);
        }
        return instance;
    }
    public String getNewPozdravsUrl() {
        return "https://www.greetings.example/pozdrav_new/?mail=" + storage.getMailParam() + "&dev=" + storage.getEmptyText() + "&devn=" + AppHelper.getEmptyValue();
    }
    public String getPozdravsUrl(String sectionId) {

        String url = "https://www.greetings.example/mobile/?act=get_pozdravs&razd_id=" + (sectionId) + (storage.isNewVersion?"&pd=1":"") + "&mail=" + (storage.getMailParam()) + "&razd_id=" + sectionId + "&dev=" + storage.getEmptyText() + "&devn=" + AppHelper.getEmptyValue();
        return url;
    }
    public String getStatusUrl() {
        return "https://www.greetings.example/cgi/newproizv.php?act=get_status1&mail=" + (storage.getMailParam()) + "&dev=" + storage.getEmptyText() + "&devn=" + AppHelper.getEmptyValue();
    }
    public JSONArray parseSectionsJson(String jsonString) {
        JSONArray r_items = new JSONArray();
        try {

            JSONObject jsonArray_source = new JSONObject(jsonString);
            int status = jsonArray_source.getInt("status");
            if(status>0){
                storage.saveUserStatus(status);
            }
            storage.showBlockedDialog(status);
     
            JSONArray texts = jsonArray_source.getJSONArray("texts");//sections
            if (status == 1) {

                final SharedPreferences prefs = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor pref = prefs.edit();
                pref.putString("Key", jsonArray_source.getString("msg"));
                pref.commit();
                pref.apply();
                storage.text = jsonArray_source.getString("msg");
                storage.active = true;
            }
            if (jsonArray_source.getInt("accountstatus") == 0) {
                storage.active = true;
            }
            if (jsonArray_source.getInt("accountstatus") == 3) {
                storage.active = false;
            }
            if (jsonArray_source.getInt("accountstatus") == 4) {
                storage.active = false;
            }
            if (storage.active) {
                for (int i = 0; i < texts.length(); i++) {
                    JSONObject o = texts.getJSONObject(i);
                    String bayed = "";
                    if( o.getString("bay").equals("0")){
                        bayed = "empty";
                    }
                    JSONArray arr = new JSONArray();
                    arr.put(o.getString("name"));
                    arr.put("razd_"+o.getString("id"));
                    arr.put( "" );
                    arr.put( o.getString("id"));
                    arr.put(bayed);
                    arr.put(o.getString("count"));
                    arr.put( "true");
                    if (arr.isNull(0)) arr.put(0,"");
                    if (arr.isNull(1)) arr.put(1,"");
                    if (arr.isNull(2)) arr.put(2,"");
                    if (arr.isNull(3)) arr.put(3,"");
                    if (arr.isNull(4)) arr.put(4,"");
                    if (arr.isNull(5)) arr.put(5,"");
                    if (arr.isNull(6)) arr.put(6,"");

                    r_items.put(arr);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return r_items;
    }

    // Reads the "razdel" entries of an XML resource: the seven columns that RazdelActivity.loadItems takes.
    public JSONArray readRazdelItems(String name) {
        int id = context.getResources().getIdentifier(name, "xml", context.getPackageName());
        String[] columns = {"title", "url", "description", "id", "icon", "count", "isonline"};
        JSONArray razdel_items = new JSONArray();
        try (XmlResourceParser xm = context.getResources().getXml(id)) {
            while (xm.getEventType() != XmlPullParser.END_DOCUMENT) {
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
        Integer ml_count = 0;
        byte[] k = "PLACEHOLDER_KEY1".getBytes();
        byte[] i = "2234527890223452".getBytes();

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
                        String anotherHash_items = "";
                        try {
                            byte[] decrypted = decryptAes(k, i, encryptedBytes);
                            anotherHash_items = inflate(decrypted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String sex = Integer.toString(ml_count);
                        String al = "";
                        String id_razd = Integer.toString(ml_count);
                        String body = anotherHash_items.trim();

                        try {
                            if (xm.getAttributeCount() >= 2) {
                                id_razd = xm.getAttributeValue(null, "id");
                            }
                        } catch (Throwable t) {
                        }
                        try {
                            if (xm.getAttributeCount() >= 3) {
                                sex = xm.getAttributeValue(null, "r");
                            }
                        } catch (Throwable t) {
                        }
                        try {
                            if (xm.getAttributeCount() >= 4) {
                                al = xm.getAttributeValue(null, "a");
                            } else al = "";
                        } catch (Throwable t) {
                        }
                        try {
                            JSONArray arr = new JSONArray();
                            arr.put(body);
                            arr.put(id_razd);
                            arr.put(sex);
                            arr.put(storage.countSmsParts(anotherHash_items));
                            arr.put(al);
                            if (arr.isNull(0)) arr.put(0,"");
                            if (arr.isNull(1)) arr.put(1,"");
                            if (arr.isNull(2)) arr.put(2,"");
                            if (arr.isNull(3)) arr.put(3,"");
                            if (arr.isNull(4)) arr.put(4,"");
                            if (arr.isNull(5)) arr.put(5,"");
                            if (arr.isNull(6)) arr.put(6,"");
                            razdel_items.put(arr);
                            ml_count++;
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
        JSONArray r_items = new JSONArray();
        try {

            JSONObject jsonObject = new JSONObject(jsonString);

            JSONArray texts = jsonObject.getJSONArray("texts");
            JSONArray ids = jsonObject.getJSONArray("ids");
            for (int i = 0; i < texts.length(); i++) {
                String t = texts.get(i).toString();
                byte[] k = "PLACEHOLDER_KEY2".getBytes();
                byte[] j = "1001100000101101".getBytes();
                byte[] encryptedBytes = null;
                try {
                    encryptedBytes = Base64.decode(t.getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String pos1 = "";
                try {
                    byte[] decrypted = decryptAes(k, j, encryptedBytes);
                    pos1 = new String(decrypted);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A text that cannot be decoded or decrypted gives no row.
                    continue;
                }
                String stripped = pos1.replace("<img class=zavitok src=/images/zavitok.jpg />", "");
                stripped = stripped.replaceAll("<BR>", "\r\n");
                stripped = stripped.replaceAll("<br>", "\r\n");
                stripped = stripped.replaceAll("\\<.*?>", "");
                String text = stripped.trim();
                pos1 = pos1.replaceAll("<br>", "\n");
                pos1 = pos1.replaceAll("<BR>", "\n");
                pos1 = pos1.trim();
                String id = "";
                try {
                    id = ids.get(i).toString();
                } catch (Throwable t_i) {
                    id = Integer.toString(i);
                }
                JSONArray arr = new JSONArray();
                arr.put(storage.removeAuthor(text));
                arr.put(id);
                arr.put("");
                String txtPoz =  storage.removeAuthor(pos1);
                arr.put(storage.countSmsParts( txtPoz));
                arr.put(storage.extractAuthor(pos1));
                if (arr.isNull(0)) arr.put(0,"");
                if (arr.isNull(1)) arr.put(1,"");
                if (arr.isNull(2)) arr.put(2,"");
                if (arr.isNull(3)) arr.put(3,"");
                if (arr.isNull(4)) arr.put(4,"");
                if (arr.isNull(5)) arr.put(5,"");
                if (arr.isNull(6)) arr.put(6,"");
                r_items.put(arr);
            }
        } catch (JSONException ex) {
        
            ex.printStackTrace();
        }

        return r_items;
    }
    public String fetchOrCache(String url, String id) {
        Document doc;
        String d = "";
        try {
            doc = Jsoup.connect(url).get();
            d = doc.text();

            storage.writeCacheFile("cache_r_" + id + ".dbb", d);
        } catch (IOException ex) {
            ex.printStackTrace();
            d = storage.readCacheFile("cache_r_" + id + ".dbb");
            if (d.equals("")) {
                Toast.makeText(context, "Ошибка загрузки данных из интернета. Данные в кэше отсутствуют.", Toast.LENGTH_LONG).show();
            }
        }
        return d;
    }
    public String inflate(byte[] yData) {
        Inflater is = new Inflater(true);
        InputStream as = new InflaterInputStream(new ByteArrayInputStream(yData), is);

        ByteArrayOutputStream ia = new ByteArrayOutputStream(yData.length);
        int n = 0;
        byte[] ie = new byte[1024];
        while (true) {
            try {
                n = as.read(ie, 0, ie.length);
            } catch (IOException e) {
                e.printStackTrace();
                n = -1;
            }
            if (n < 0)
                break;
            ia.write(ie, 0, n);
        }
        is.end();
        return ia.toString();
    }
}
