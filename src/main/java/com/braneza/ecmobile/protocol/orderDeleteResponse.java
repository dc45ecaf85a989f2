/*
 * Wraps the STATUS of an order response. fromJson builds it from the parsed object's status
 * member, and toJson writes it back under the same key.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "orderaffirmReceivedResponse")
public class orderDeleteResponse extends Model {

    @Column(name = "status")
    public STATUS status;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // A fresh STATUS is built and assigned on each non-null input, replacing any earlier one
        // rather than updating it.
        STATUS status = new STATUS();
        status.fromJson(jsonObject.optJSONObject("status"));

        this.status = status;

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        // Skipping a null status avoids calling toJson on a missing object; the key is then absent
        // from the result.
        if (status != null)
        {
            localItemObject.put("status", status.toJson());
        }

        return localItemObject;
    }
}
