/*
 * Turns shop requests into form POSTs and fans each reply out. post() sends a JSON request through
 * aq with a callback from replyCallback(). Every reply first passes the shared error handling in
 * callback(). When isSucceed() agrees, the reply then goes to onReply(), so a subclass can fill
 * its fields, and last to every listener registered through addResponseListener(). The context and
 * the query are set only by the one-argument constructor, so a model must come from that
 * constructor before post() or a toast is used. Listeners must be registered before the reply
 * arrives to receive it.
 */
package com.braneza.BeeFramework.model;

import android.content.Context;
import android.view.Gravity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.ecmobile.protocol.STATUS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the shop models: issues requests through aq and hands each reply to the registered
 * listeners. The context, the query and the listeners are not serialized, so a model (or a data
 * object built on it) can travel in an Intent.
 */
public class BaseModel implements Serializable {

	protected transient Context mContext;
	protected transient AQuery aq;
	/**
	 * Listeners are kept in registration order; the same listener added twice is called twice.
	 */
	protected transient ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel() {
	}

	public BaseModel(Context context) {
		mContext = context;
		aq = new AQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		businessResponseArrayList.add(listener);
	}

	/**
	 * Common reply handling, run first on every reply: no reply shows a network error, a reply
	 * whose status did not succeed shows its error_desc. A reply without status (like /comment's)
	 * passes.
	 */
	public void callback(String url, JSONObject jo, AjaxStatus status) {
		// With no reply at all (jo null) this shows a toast and stops; isSucceed() also answers
		// false for it, so replyCallback() then skips onReply and the listeners.
		if (jo == null) {
			showToast("网络错误，请稍后再试");
			return;
		}
		JSONObject statusObj = jo.optJSONObject("status");
		if (statusObj != null) {
			STATUS responseStatus = new STATUS();
			try {
				// A status that fails to parse is only logged; the check below then runs on
				// whatever fields were set.
				responseStatus.fromJson(statusObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The toast needs both a non-success flag and a non-empty error_desc; a failure
			// without a description passes silently.
			if (responseStatus.succeed != 1 && responseStatus.error_desc != null
					&& responseStatus.error_desc.length() > 0) {
				showToast(responseStatus.error_desc);
			}
		}
	}

	/**
	 * True when the reply came and its status (if any) succeeded.
	 */
	protected boolean isSucceed(JSONObject jo) {
		if (jo == null) {
			return false;
		}
		JSONObject statusObj = jo.optJSONObject("status");
		// Example: status {succeed:1} gives true, {succeed:0} gives false, no status object gives
		// true, and a status without succeed reads as 0 and gives false.
		return statusObj == null || statusObj.optInt("succeed") == 1;
	}

	/**
	 * Sends request as the form field "json" to a path of the shop server; the reply goes to cb.
	 */
	protected void post(String path, JSONObject request, BeeCallback<JSONObject> cb) {
		Map<String, String> params = new HashMap<String, String>();
		// The whole request travels as one string field, so request must not be null.
		params.put("json", request.toString());
		// Only the path is set here; BeeCallback.async() puts the server address before it when aq
		// starts the request.
		cb.url(path).type(JSONObject.class).params(params);
		aq.ajax(cb);
	}

	/**
	 * A callback for post(): the common handling, then for a successful reply onReply (the model
	 * reads it) and the listeners.
	 */
	protected BeeCallback<JSONObject> replyCallback() {
		return new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The common handling runs first on every reply, whether it succeeded or not.
				BaseModel.this.callback(url, jo, status);
				if (isSucceed(jo)) {
					try {
						// onReply comes before the listeners so they read already-filled fields; a
						// JSONException from either one is logged and stops the rest of the
						// dispatch.
						onReply(url, jo);
						BaseModel.this.OnMessageResponse(url, jo, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Reads a successful reply into the model's fields before the listeners see it.
	 */
	protected void onReply(String url, JSONObject jo) throws JSONException {
	}

	private void showToast(String message) {
		ToastView toast = new ToastView(mContext, message);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Hands the reply to every listener.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Iterates over a copy, so a listener may add or remove listeners while it is being
		// called.
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			listener.OnMessageResponse(url, jo, status);
		}
	}
}
