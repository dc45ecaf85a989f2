/*
 * Carries one order id for an order request, written to and read from a JSON object under the key
 * order_id.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "orderaffirmReceivedRequest")
public class orderDeleteRequest extends Model {

    @Column(name = "order_id")
    public int order_id;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }

        // optInt gives 0 when order_id is missing or not a number, so the earlier value is
        // overwritten, not kept.
        order_id = jsonObject.optInt("order_id");

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        localItemObject.put("order_id", order_id);

        return localItemObject;
    }
}
