/*
 * Stores an order summary in the ORDER_INFO table and moves it to and from JSON. The nine @Column
 * fields are the persisted part, and the seven plain fields after them are filled only by
 * fromJson1. fromJson reads just the nine columns, fromJson1 reads all sixteen, and toJson writes
 * back only the nine, so the plain fields never round-trip through JSON.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ORDER_INFO")
public class ORDER_INFO extends Model implements Serializable {

	@Column(name = "order_amount")
	public String order_amount;
	
	@Column(name = "desc")
	public String desc;
	
	@Column(name = "pay_code")
	public String pay_code;
	
	@Column(name = "subject")
	public String subject;
	
	@Column(name = "order_sn")
	public String order_sn;
	
	@Column(name = "order_id")
	public int order_id;
	
	@Column(name = "allow_comment")
	 public String allow_comment;
	
	 @Column(name = "is_foretaste")
	 public String is_foretaste;
	 
	 @Column(name="shipping_code")
	 public String shipping_code;

	  public String shipping_name;

	  public String pay_name;

	  public String order_status;

	  public String agency_address;
	  
	  public String to_buyer;
	  
	  public String best_time;
	  
	  public String agency_name;


	/**
	 * Reads only the persisted columns, so the seven plain fields keep whatever they held before.
	 * A null object changes nothing.
	 */
	public void fromJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.order_amount = jsonObject.optString("order_amount");
			this.desc = jsonObject.optString("desc");
			this.pay_code = jsonObject.optString("pay_code");
			this.subject = jsonObject.optString("subject");
			this.order_sn = jsonObject.optString("order_sn");
			// optInt accepts a number or a numeric string; a missing or unparsable value becomes
			// 0.
			this.order_id = jsonObject.optInt("order_id");
			this.allow_comment = jsonObject.optString("allow_comment");
			this.is_foretaste = jsonObject.optString("is_foretaste");
			this.shipping_code = jsonObject.optString("shipping_code");
		}
	}

	/**
	 * Same as fromJson plus the seven plain fields, for a payload that also carries shipping name,
	 * payment name, status, agency, to_buyer and best_time.
	 */
	public void fromJson1(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			this.order_amount = jsonObject.optString("order_amount");
			this.desc = jsonObject.optString("desc");
			this.pay_code = jsonObject.optString("pay_code");
			this.subject = jsonObject.optString("subject");
			this.order_sn = jsonObject.optString("order_sn");
			this.order_id = jsonObject.optInt("order_id");
			this.allow_comment = jsonObject.optString("allow_comment");
			this.is_foretaste = jsonObject.optString("is_foretaste");
			this.shipping_code = jsonObject.optString("shipping_code");
			this.shipping_name = jsonObject.optString("shipping_name");
			this.pay_name = jsonObject.optString("pay_name");
			this.order_status = jsonObject.optString("order_status");
			this.agency_address = jsonObject.optString("agency_address");
			this.to_buyer = jsonObject.optString("to_buyer");
			this.best_time = jsonObject.optString("best_time");
			this.agency_name = jsonObject.optString("agency_name");
		}
	}
	
	
	/**
	 * Writes the nine column fields under the same keys fromJson reads, so fromJson(toJson())
	 * restores them; the plain fields are not included.
	 */
	public JSONObject toJson() throws JSONException
	{	
		JSONObject	localItemObject = new JSONObject();
		JSONArray itemJSONArray = new JSONArray();

		localItemObject.put("order_amount", this.order_amount);
		localItemObject.put("desc", this.desc);
		localItemObject.put("pay_code", this.pay_code);
		localItemObject.put("subject", this.subject);
		localItemObject.put("order_sn", this.order_sn);
		localItemObject.put("order_id", this.order_id);
		localItemObject.put("allow_comment", this.allow_comment);
		localItemObject.put("is_foretaste", this.is_foretaste);
		localItemObject.put("shipping_code", this.shipping_code);
		
		return localItemObject;
	}
}
