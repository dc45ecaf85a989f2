/*
 * Describes a region lookup by parent id and keyword. toJson sends both, toJson1 also adds a last
 * flag, and fromJson reads both back.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "regionRequest")
public class regionRequest extends Model {

    @Column(name = "parent_id")
    public int parent_id;

    public String keyword;

    /**
     * Neither serialiser reads this field.
     */
    public int last;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }


        // Through optInt, a missing parent_id reads as 0.
        parent_id = jsonObject.optInt("parent_id");
        keyword = jsonObject.optString("keyword");

    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        localItemObject.put("parent_id", parent_id);
        localItemObject.put("keyword", keyword);

        return localItemObject;
    }

    public JSONObject toJson1() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray localArray = new JSONArray();

        localItemObject.put("parent_id", parent_id);

            // last is always written as the literal 1, so every toJson1 body carries the flag
            // whatever the field holds.
            localItemObject.put("last", 1);

        localItemObject.put("keyword", keyword);

        return localItemObject;
    }

}
