package com.lanvalix.community.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON数组返回数据，使用案例：<br>
 * 若果返回数据格式如下：
 *
 * <pre>
 * {"status": "ok","page_total": 1,"count": 2, "count_total": 2, "coupons": [{},{}]}
 * </pre>
 *
 * 那么相关解析如下：<br>
 * 首先定义一个Parser
 *
 * <pre>
 * class CouponParser extends JSONArrayParser<Coupon> {
 *
 *  @Override
 *  public Coupon getObjectFromJson(JSONObject jsonObject) throws JSONException {
 *      Coupon coupon = new Coupon();
 *      coupon.getFromJSONObject(jsonObject);
 *      return coupon;
 *  }
 *
 * }
 * </pre>
 *
 * 调用者可以通过getObjectsListFromArray获取想要的数据类对象
 *
 * <pre>
 * <p>
 * CouponParser parser = new CouponParser();
 * List<Coupon> couponList = parser.getObjectsListFromArray(jsonData.getJSONArray("coupons"));
 * </p>
 * <p>
 * ListView lv = findViewById(R.listViewId);
 * <p>
 * lv.setAdapter(new YoursListAdapter(this.mContext, couponList));
 * </pre>
 *
 *
 */
public abstract class JSONArrayParser<T> {
    /**
     * 将json数据对象转换为对应的数据对象
     *
     * @param jsonData 需要解析的json数据对象
     * @throws JSONException 用于解析json数据
     */
    protected abstract T getObjectFromJson(JSONObject jsonData) throws JSONException;

    /**
     * 将json数组对象转换为list<T>,T为对应的数据对象；数组为null时返回null
     *
     * @param jsonData 需要解析的json数据数组
     * @throws JSONException 用于解析json数据
     */
    public List<T> getObjectsListFromArray(JSONArray jsonData) throws JSONException {
        List<T> list;
        // A null array returns null, not an empty list; an empty array returns an empty list.
        if (jsonData == null) {
            list = null;
        } else {
            list = new ArrayList<>();
            for (int i = 0; i < jsonData.length(); i++) {
                // Order is kept. A non-object element makes getJSONObject throw, so the call fails
                // and no partial list is returned; a null from getObjectFromJson is added as is.
                T temp = this.getObjectFromJson(jsonData.getJSONObject(i));
                list.add(temp);
            }
        }
        return list;
    }
}
