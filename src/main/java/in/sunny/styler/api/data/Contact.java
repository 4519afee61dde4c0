/*
 * Builds a contact entry from a JSON object; each text field defaults to an empty string when
 * missing, and the text "null" that optString yields for a JSON null is also replaced by an empty
 * string.
 */
package in.sunny.styler.api.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Contact implements Serializable {
    private int type;
    private String title;
    private String contact;
    private String contact2;

    public Contact(JSONObject jsonObject) throws JSONException {
        this.type = jsonObject.optInt("type", 0);
        this.title = jsonObject.optString("title", "");
        this.contact = jsonObject.optString("contact", "");
        if (this.contact == null || "null".equals(this.contact)) {
            this.contact = "";
        }
        this.contact2 = jsonObject.optString("contact2", "");
        if (this.contact2 == null || "null".equals(this.contact2)) {
            this.contact2 = "";
        }
    }
}
