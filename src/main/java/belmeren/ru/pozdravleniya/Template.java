/*
 * Builds one template from a JSON object by copying each known key that is present as text through
 * toString, so numbers arrive as strings. Missing keys keep the defaults, which are empty strings
 * except for id, which stays null. The JSON keys tumb, repeate, text-color and margin-top fill
 * thumb, repeat, textColor and marginTop.
 */
package belmeren.ru.pozdravleniya;

import org.json.JSONException;
import org.json.JSONObject;

public class Template {

    String id;
    String name = "";
    String thumb = "";
    String header = "";
    String repeat = "";
    String footer = "";
    String textColor = "";
    String marginTop = "";

    Template(JSONObject json) {
        try {
            if (json.has("id")) {
                id = json.get("id").toString();
            }
            if (json.has("name")) {
                name = json.get("name").toString();
            }
            if (json.has("tumb")) {
                thumb = json.get("tumb").toString();
            }
            if (json.has("header")) {
                header = json.get("header").toString();
            }
            if (json.has("repeate")) {
                repeat = json.get("repeate").toString();
            }
            if (json.has("footer")) {
                footer = json.get("footer").toString();
            }
            if (json.has("text-color")) {
                textColor = json.get("text-color").toString();
            }
            if (json.has("margin-top")) {
                marginTop = json.get("margin-top").toString();
            }
        } catch (JSONException e1) {
            // On a JSON error, fields read before it keep their values and the rest keep their
            // defaults.
            e1.printStackTrace();
        }
    }

    /**
     * Returns name, which is the text used wherever the template is shown as a string.
     */
    @Override
    public String toString() {
        return name;
    }
}
