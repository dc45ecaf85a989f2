/*
 * Shows the user's orders of one status. The status string picks the title, is sent to
 * OrderModel.getOrder on every resume and refresh, and is mapped to an int flag for OrderDetail.
 * The /order/list reply has already filled order_list when this listener runs, so it only redraws
 * and toggles the empty view. Reloading in onResume also refreshes the list after returning from
 * OrderDetail.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.protocol.GOODORDER;
import com.braneza.ecmobile.protocol.ORDER_GOODS_LIST;
import com.external.maxwin.view.XListView;
import com.lanvalix.community.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders of one status, the String extra "flag": "await_pay", "await_ship", "shipped"
 * or "finished". A row opens OrderDetail with the order and the status as int flag 1-4.
 */
public class E4_HistoryActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	private OrderModel orderModel;
	private String flag;
	private XListView xlistView;
	private OrderAdapter adapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_history);
		flag = getIntent().getStringExtra("flag");
		// A missing extra falls back to await_pay, so the title, the request and the detail flag
		// all use that status.
		if (flag == null) {
			flag = "await_pay";
		}
		((TextView) findViewById(R.id.top_view_text)).setText(getTitleText(flag));
		((ImageView) findViewById(R.id.top_view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = findViewById(R.id.e4_empty);
		xlistView = (XListView) findViewById(R.id.e4_history_list);
		xlistView.setPullLoadEnable(false);
		xlistView.setXListViewListener(this, 0);
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
		adapter = new OrderAdapter();
		xlistView.setAdapter(adapter);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position counts any header rows of the list, so the item is taken through
				// parent; anything that is not a GOODORDER, such as a header or footer row, is
				// ignored.
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof GOODORDER)) {
					return;
				}
				Intent intent = new Intent(E4_HistoryActivity.this, OrderDetail.class);
				intent.putExtra("order", (GOODORDER) item);
				intent.putExtra("flag", getFlagInt(flag));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list on first show and again each time
		// the screen comes back.
		orderModel.getOrder(flag);
	}

	/**
	 * Unknown statuses get the same title as await_pay.
	 */
	private static String getTitleText(String flag) {
		if (flag.equals("await_ship")) {
			return "待发货";
		} else if (flag.equals("shipped")) {
			return "待收货";
		} else if (flag.equals("finished")) {
			return "历史订单";
		}
		return "待付款";
	}

	/**
	 * Maps the status to the detail flag: await_pay gives 1, await_ship 2, shipped 3, finished 4,
	 * and anything else 0.
	 */
	private static int getFlagInt(String flag) {
		if (flag.equals("await_pay")) {
			return 1;
		} else if (flag.equals("await_ship")) {
			return 2;
		} else if (flag.equals("shipped")) {
			return 3;
		} else if (flag.equals("finished")) {
			return 4;
		}
		return 0;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/order/list")) {
			// Stops the refresh spinner whether the load came from onResume or from a pull.
			xlistView.stopRefresh();
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(orderModel.order_list.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onRefresh(int id) {
		orderModel.getOrder(flag);
	}

	@Override
	public void onLoadMore(int id) {
	}

	class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orderModel.order_list.size();
		}

		@Override
		public Object getItem(int position) {
			return orderModel.order_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; every text field is set again below.
			if (convertView == null) {
				convertView = LayoutInflater.from(E4_HistoryActivity.this).inflate(R.layout.e4_history_item, null);
			}
			GOODORDER order = orderModel.order_list.get(position);
			StringBuilder names = new StringBuilder();
			// Example: goods A with number 2 and B with number 1 give the line A X 2、B X 1.
			for (ORDER_GOODS_LIST goods : order.goods_list) {
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(goods.name).append(" X ").append(goods.goods_number);
			}
			((TextView) convertView.findViewById(R.id.e4_order_sn)).setText("订单号：" + order.order_sn);
			((TextView) convertView.findViewById(R.id.e4_order_status)).setText(order.order_info.order_status);
			((TextView) convertView.findViewById(R.id.e4_order_goods)).setText(names.toString());
			((TextView) convertView.findViewById(R.id.e4_order_total)).setText("￥" + order.total_fee);
			return convertView;
		}
	}
}
