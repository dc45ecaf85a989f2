/*
 * Holds one type value for a home category request. toJson1 writes it as the only key, while
 * toJson returns an empty object and fromJson reads nothing.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "homecategoryRequest")
public class homecategoryRequest extends Model {

    public String type;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }


    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();



        return localItemObject;
    }

    public JSONObject toJson1() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        // A null type leaves the key out, because org.json drops null values; the result is then
        // the same empty object that toJson gives.
        localItemObject.put("type", type);

        return localItemObject;
    }

}
