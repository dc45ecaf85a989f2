/*
 * Posts a batch of comments to /comment and handles the reply. addPinglun sets type "0" on each
 * comment, serializes the list into one "json" parameter and sends it behind a progress dialog.
 * The callback parses the reply into a commentResponse, then either shows its message as a centred
 * toast or hands the reply to OnMessageResponse.
 */
package com.braneza.ecmobile.model;

import android.content.Context;
import android.view.Gravity;

import com.lanvalix.community.R;
import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.BeeFramework.view.MyProgressDialog;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.ecmobile.protocol.commentRequest;
import com.braneza.ecmobile.protocol.commentRequestList;
import com.braneza.ecmobile.protocol.commentResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentModel extends BaseModel {
	private Context context;

	public AddCommentModel(Context context) {
		super(context);
		this.context = context;
	}

	public void addPinglun(commentRequestList commentRequestList) {
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Base-model handling runs first for every reply; the branching below is skipped
				// when the body is null.
				AddCommentModel.this.callback(url, jo, status);
				try {
					commentResponse commentResponse = new commentResponse();
					commentResponse.fromJson(jo);			
					if (jo != null) {
						// Only an error of exactly 1 shows the toast; 0, a missing key (read as 0)
						// or any other code such as 2 goes to OnMessageResponse.
						if ((commentResponse.error != 0) && (commentResponse.error == 1)) {
							ToastView toast = new ToastView(context, commentResponse.message);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							OnMessageResponse(url, jo, status);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Iterator<commentRequest> itrator = commentRequestList.commentRequest
				.iterator();
		while (itrator.hasNext()) {
			commentRequest temp = itrator.next();
			temp.type = "0";
		}

		Map<String, String> params = new HashMap<String, String>();
		try {
			// If serialization fails, the exception is only printed and the request is still sent.
			params.put("json", commentRequestList.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		cb.url("/comment").type(JSONObject.class).params(params);
		MyProgressDialog pd = new MyProgressDialog(mContext, mContext
				.getResources().getString(R.string.hold_on));
		aq.progress(pd.mDialog).ajax(cb);
	}

}
