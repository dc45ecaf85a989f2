/*
 * Builds the JSON body for an order request about one goods item. toJson and toJson1 both write
 * the session and goods_id, and toJson1 also adds foretaste_price. fromJson restores only the
 * session.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "flowcheckOrderRequest")
public class flowcheckOrderRequest extends Model {

    @Column(name = "session")
    public SESSION session;

    /**
     * Has no column annotation and is only written by toJson1.
     */
    public String foretaste_price;

    @Column(name = "goods_id")
    public String goods_id;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // A new SESSION is created on each call, so an earlier session object is replaced rather
        // than updated.
        SESSION session = new SESSION();
        session.fromJson(jsonObject.optJSONObject("session"));

        this.session = session;

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        if (session != null)
        {
            localItemObject.put("session", session.toJson());
        }
        // With org.json, putting a null value removes the key, so an unset goods_id is left out of
        // the body.
        localItemObject.put("goods_id", goods_id);

        return localItemObject;
    }

    public JSONObject toJson1() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        if (session != null)
        {
            localItemObject.put("session", session.toJson());
        }
        localItemObject.put("goods_id", goods_id);
        localItemObject.put("foretaste_price", foretaste_price);

        return localItemObject;
    }

}
