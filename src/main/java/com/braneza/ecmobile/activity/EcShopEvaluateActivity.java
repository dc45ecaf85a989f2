/*
 * Lets the user review and rate each item of one order passed in the intent, and rate the delivery
 * unless the order's shipping code is "cac", then posts everything as one comment request.
 * initcommentRequest builds commentRequestList with one entry per goods item, in list order. The
 * listeners on each row of MyAdapter write that row's text and rating into the entry at the row's
 * index, so list positions and entry indexes must stay aligned. The submit button goes through the
 * handler, which checks every entry's text before sending through AddCommentModel.
 * OnMessageResponse closes the screen once the reply for the comment URL arrives.
 */
package com.braneza.ecmobile.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.Cookies;
import com.lanvalix.community.R;
import com.lanvalix.community.ui.newactiivty.ListViewForScrollView;
import com.lanvalix.community.utils.UiTools;
import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.AddCommentModel;
import com.braneza.ecmobile.protocol.GOODORDER;
import com.braneza.ecmobile.protocol.ORDER_GOODS_LIST;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.commentRequest;
import com.braneza.ecmobile.protocol.commentRequestList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EcShopEvaluateActivity extends BaseActivity implements
		BusinessResponse {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;

	private GOODORDER order;
	private TextView title;
	private ImageView back;
	private RatingBar my_kuaidi;
	private Button btn_tijiao;
	private ListViewForScrollView xlistView;
	private InputMethodManager softBoardKey;

	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * Only message 2 is handled. It stops at the first item with empty text, shows a toast and
	 * sends nothing; otherwise it fills send_rank and submits. The loop indexes commentRequest by
	 * goods_list position, which works because initcommentRequest made both lists the same length.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				for (int i = 0; i < order.goods_list.size(); i++) {
					Log.v("pinglundingdan",
							commentRequestList.commentRequest.get(i).content);
					if (TextUtils.isEmpty(commentRequestList.commentRequest
							.get(i).content)) {
						UiTools.showImageToast("", "评论不能为空",
								R.drawable.icon_toast, EcShopEvaluateActivity.this).show();
						return;
					}

				}
				// For "cac" orders init hides the delivery rating, so a fixed "0" is sent.
				// Otherwise the bar's progress goes out as a whole-number string, for example
				// progress 3 gives "3".
				if (order.order_info.shipping_code.equals("cac")) {
					commentRequestList.send_rank = "0";
				} else {
					commentRequestList.send_rank = my_kuaidi.getProgress() + "";
				}
				// A new model is made for each submission, with this activity as its listener, so
				// the server reply reaches OnMessageResponse.
				AddCommentModel addCommentModel = new AddCommentModel(
						EcShopEvaluateActivity.this);
				addCommentModel.addResponseListener(EcShopEvaluateActivity.this);
				addCommentModel.addPinglun(commentRequestList);

			}
		}
	};
	/**
	 * Built once in initcommentRequest and then changed in place by the row listeners; the handler
	 * reads it only at submit time.
	 */
	private commentRequestList commentRequestList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_evaluate);
		init();
	}

	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				softBoardKey = (InputMethodManager) getSystemService(EcShopEvaluateActivity.this.INPUT_METHOD_SERVICE);
				softBoardKey.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	private void init() {
		mContext = this;
		// The starting intent must carry a GOODORDER under "order"; its order_info and goods_list
		// are used here and later without null checks.
		order = (GOODORDER) getIntent().getExtras().get("order");
		xlistView = (ListViewForScrollView) findViewById(R.id.list_evaluate);
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText("评价订单");
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		my_kuaidi = (RatingBar) findViewById(R.id.act_my_kuaidi);
		if(order.order_info.shipping_code.equals("cac")){
			findViewById(R.id.ll_kuaidi).setVisibility(View.GONE);
		}
		my_kuaidi.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
				// Only user changes are checked. A rating under 1 is pushed back to progress 1, so
				// the user cannot score the delivery at zero. The setProgress call reports back
				// with fromUser false, so it does not loop.
				if(arg2){
					if(arg1<1.0){
						arg0.setProgress(1);
					}
				}
				
			}
		});
		btn_tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click cancels any pending submit and schedules a new one half a second
				// later, so several quick clicks produce a single submission.
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(2, 500);
			}
		});
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initcommentRequest();
	}

	private void initcommentRequest() {
		ArrayList<ORDER_GOODS_LIST> goods_list = order.goods_list;
		commentRequestList = new commentRequestList();
		ArrayList<commentRequest> commentRequests = new ArrayList<commentRequest>();
		commentRequestList.commentRequest = commentRequests;
		commentRequestList.order_id = order.order_id;
		commentRequestList.is_foretaste = order.order_info.is_foretaste;
		commentRequestList.email = Cookies.getLoginAccount();
		// SESSION's uid must be a decimal integer string, or parseInt throws NumberFormatException
		// during onCreate.
		commentRequestList.userid = Integer.parseInt(SESSION.getInstance().uid);
		commentRequestList.username = Cookies.getLoginAccount();
		// One entry per goods item, in the same order, each starting at rank "5" with empty text.
		// An untouched rating is therefore sent as five, while untouched text blocks submission.
		for (int i = 0; i < goods_list.size(); i++) {
			commentRequest c = new commentRequest();
			c.id = order.goods_list.get(i).goods_id;
			c.rank = "5";
			c.content = "";
			commentRequestList.commentRequest.add(c);
		}
		xlistView.setAdapter(new MyAdapter(goods_list, mContext));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		// The toast and finish depend on the URL alone; jo and status are not read here. Replies
		// for any other URL are ignored.
		if (url.endsWith("/comment")) {
			UiTools.showImageToast("", "订单评价成功", R.drawable.icon_toast, this).show();
			finish();

		}

	}

	/**
	 * Holds one row's child views. It is stored as the row view's tag, so a reused row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView image;
		TextView text;
		TextView total;
		TextView num;
		LinearLayout isevalue_ll;
		EditText editText;
		RatingBar act_my_evaluate;
	}

	class MyAdapter extends BaseAdapter {
		private ArrayList<ORDER_GOODS_LIST> goods_list;
		private Context context;

		public MyAdapter(ArrayList<ORDER_GOODS_LIST> goods_list, Context context) {
			this.context = context;
			this.goods_list = goods_list;
		}

		@Override
		public int getCount() {
			return goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// goods_id must parse as a long, or this throws NumberFormatException.
			return Long.parseLong(goods_list.get(position).goods_id);
		}

		@Override
		public View getView(final int postion, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.trade_body_new_new, null);
				viewHolder.isevalue_ll = (LinearLayout) convertView
						.findViewById(R.id.isevalue_ll);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.trade_body_image);
				viewHolder.text = (TextView) convertView
						.findViewById(R.id.trade_body_text);
				viewHolder.total = (TextView) convertView
						.findViewById(R.id.trade_body_total);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.trade_body_num);
				viewHolder.editText = (EditText) convertView
						.findViewById(R.id.et_my_evaluate);
				viewHolder.act_my_evaluate = (RatingBar) convertView
						.findViewById(R.id.act_my_evaluate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The "userInfo" preferences are read again on every bind. The imageType setting
			// chooses the picture: "high" shows the thumb, "low" shows the small image. Any other
			// value, including the default "mind", falls back to netType, where "wifi" (also the
			// default) shows the thumb and anything else shows the small image.
			shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = shared.edit();
			String imageState = shared.getString("imageType", "mind");
			if (imageState.equals("high")) {
				imageLoader.displayImage(goods_list.get(postion).img.thumb,
						viewHolder.image, BCApplication.options);
			} else if (imageState.equals("low")) {
				imageLoader.displayImage(goods_list.get(postion).img.small,
						viewHolder.image, BCApplication.options);
			} else {
				String netState = shared.getString("netType", "wifi");
				if (netState.equals("wifi")) {
					imageLoader.displayImage(goods_list.get(postion).img.thumb,
							viewHolder.image, BCApplication.options);
				} else {
					imageLoader.displayImage(goods_list.get(postion).img.small,
							viewHolder.image, BCApplication.options);
				}
			}
			viewHolder.isevalue_ll.setVisibility(View.VISIBLE);
			// The tag is reset on every bind so it always names the row now shown; the text
			// watcher reads this tag instead of postion.
			viewHolder.editText.setTag(postion);
			viewHolder.text.setText(goods_list.get(postion).name);
			viewHolder.total.setText(goods_list.get(postion).subtotal);
			viewHolder.num.setText("X " + goods_list.get(postion).goods_number);
			// setOnFocusChangeListener replaces the earlier listener, so on a reused row this one
			// writes to the new postion. The text is saved both when the field gains focus and
			// when it loses it.
			viewHolder.editText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {

							commentRequestList.commentRequest.get(postion).content = ((EditText) v)
									.getText().toString().toString();
							Log.v("wenbengaibian",
									postion + ((EditText) v).getText()
											.toString());
						}
					});
			viewHolder.editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every item's text is stored as it is typed, under the row the field shows now
					// (a reused field keeps the watchers added for its earlier rows).
					int row = (Integer) viewHolder.editText.getTag();
					commentRequestList.commentRequest.get(row).content = s
							.toString().toString();
					Log.v("wenbengaibian", row + s.toString());

				}
			});
			// Also replaced on each bind, so a reused bar writes to its current row. The rank is
			// stored as the float's string, for example four stars gives "4.0", unlike the default
			// "5".
			viewHolder.act_my_evaluate
					.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							commentRequestList.commentRequest.get(postion).rank = rating
									+ "";
						}
					});

			return convertView;
		}
	}
}
