/*
 * Shows the signed-in user's shopping cart and keeps two pieces of state: a list of selected goods
 * ids and a running total of their prices. The cart, address and order models report back through
 * OnMessageResponse, which branches on the URL suffix. A cart list response rebuilds the view
 * through setShopCart, a delete or update response reloads the cart, and an address list response
 * opens either checkout or the new-address screen. The adapter reports quantity changes and row
 * selection through messageHandler, which turns them into model calls or adjustments to the total.
 * Resuming, pull-to-refresh and returning from checkout all reload the cart.
 */
package com.braneza.ecmobile.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.lanvalix.community.utils.UiTools;
import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListViewCart;
import com.braneza.BeeFramework.fragment.BaseFragment;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.activity.C1_CheckOutActivity;
import com.braneza.ecmobile.activity.EcmobileMainActivity;
import com.braneza.ecmobile.activity.F1_NewAddressActivity;
import com.braneza.ecmobile.activity.PayWebActivity;
import com.braneza.ecmobile.adapter.C0_ShoppingCartAdapterNew;
import com.braneza.ecmobile.model.AddressModel;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ShoppingCartModel;
import com.braneza.ecmobile.protocol.GOODS_LIST;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class C0_ShoppingCartFragmentNew extends BaseFragment implements BusinessResponse, XListViewCart.IXListViewListenerCart {

	private View view;
	private XListViewCart xlistView;
	private C0_ShoppingCartAdapterNew shopCarAdapter;
	private LinearLayout footer_balance;
	private TextView footer_total;
	private ShoppingCartModel shoppingCartModel;
	public Handler messageHandler;
	private ImageView back;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private Context context;
	private FrameLayout shop_car_null, shop_car_isnot;
	/**
	 * Select-all box. It starts checked because setShopCart selects every row when the cart loads.
	 */
	private CheckBox shop_car_item_quan;
	/**
	 * Running total of the selected rows. It is changed only through sum and sub, so decimal
	 * prices don't build up binary rounding noise.
	 */
	private double selectedTotal = 0;
	/**
	 * goods_id of each selected row. It stops a row from being counted twice and is later joined
	 * with commas for the checkout screen.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	private AddressModel addressModel;
	/**
	 * Footer total captured when the balance button is tapped. The address-list response compares
	 * it against 18.
	 */
	private double fee_check;
	private OrderModel orderModel;
	private LinearLayout footer_topay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.c0_shopping_cart_new, null);

		context = getActivity();
		// An empty "uid" in these preferences is treated as a signed-out user below.
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		shop_car_null = (FrameLayout) view.findViewById(R.id.shop_car_null);
		shop_car_isnot = (FrameLayout) view.findViewById(R.id.shop_car_isnot);
		xlistView = (XListViewCart) view.findViewById(R.id.shop_car_list);
		xlistView.setPullLoadEnable(false);
		xlistView.setRefreshTime();

		// 下拉刷新，上拉加载更多
		xlistView.setXListViewListener(this, 1);
		footer_total = (TextView) view.findViewById(R.id.shop_car_footer_total);
		footer_balance = (LinearLayout) view.findViewById(R.id.shop_car_footer_balance);
		footer_topay = (LinearLayout) view.findViewById(R.id.ll_shoppingcart_topay);
		shop_car_item_quan = (CheckBox) view.findViewById(R.id.shop_car_item_quan);
		shop_car_item_quan.setChecked(true);
		shop_car_item_quan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isChecked already holds the new state here. When checked, the selection is
				// rebuilt from the model's list and the total is set to the text after the
				// currency sign in the cart's goods_price, so "￥36.5" gives 36.5.
				if (shop_car_item_quan.isChecked()) {

					arrayList.clear();
					if (shopCarAdapter != null) {
						for (GOODS_LIST goodsList : shoppingCartModel.goods_list) {

							arrayList.add(goodsList.goods_id);

							Log.v("zhangsanid", goodsList.goods_id);

							selectedTotal = Double.parseDouble(shoppingCartModel.total.goods_price.split("￥")[1]);
						}

						shopCarAdapter.setAllChooice(true);
						shopCarAdapter.notifyDataSetChanged();
					}

				} else {
					// Unchecking empties the selection, zeroes the total and calls the adapter's
					// chushihua before redrawing.
					arrayList.clear();
					selectedTotal = 0;
					shopCarAdapter.chushihua();
					shopCarAdapter.notifyDataSetChanged();
				}
				footer_total.setText("￥" + String.valueOf(selectedTotal));

			}
		});

		addressModel = new AddressModel(getActivity());
		addressModel.addResponseListener(this);
		footer_balance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// substring(1) drops the leading currency sign of the footer text, so "￥12.5"
				// gives 12.5.
				fee_check = Double.parseDouble(footer_total.getText().toString().trim().substring(1));
				// With nothing selected only a toast is shown. Otherwise the address list is
				// requested, and checkout goes on in the /address/list branch of
				// OnMessageResponse.
				if (arrayList.size() <= 0) {
					UiTools.showImageToast("", "请选择要付款的商品", R.drawable.icon_toast, getActivity()).show();
				} else {
					addressModel.getAddressList();
				}
			}
		});

		if (shoppingCartModel == null) {
			shoppingCartModel = new ShoppingCartModel(getActivity());
		}

		// With no uid the empty-cart layout is shown and the fragment isn't added as a listener to
		// the cart model.
		String tag = shared.getString("uid", "");
		if (tag.equals("")) {
			shop_car_null.setVisibility(View.VISIBLE);
			shop_car_isnot.setVisibility(View.GONE);
		} else {
			shoppingCartModel.addResponseListener(this);
		}

		// Receives the adapter's messages. arg1 carries the rec_id and arg2 the new quantity. For
		// selection messages, arg1 is the kind and obj is the row.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_REMOVE) {
					Integer rec_id = msg.arg1;
					shoppingCartModel.deleteGoods(rec_id);
				}

				if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_MODIFY_ADD) {
					int rec_id = msg.arg1;
					int new_number = msg.arg2;
					// The last argument is 0 for an increase and 1 for a decrease.
					shoppingCartModel.updateGoods(context, rec_id, new_number, 0);
				}

				if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_MODIFY_MIN) {
					int rec_id = msg.arg1;
					int new_number = msg.arg2;
					// Dropping to zero or below asks before deleting instead of sending an update.
					// The return skips the remaining checks.
					if (new_number <= 0) {
						showDailog(rec_id);
						return;
					}
					shoppingCartModel.updateGoods(context, rec_id, new_number, 1);
				}

				// CHANGE1 and CHANGE2 disable and enable the balance footer.
				if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_CHANGE1) {

					footer_balance.setEnabled(false);
				}

				if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_CHANGE2) {

					footer_balance.setEnabled(true);
				}

				if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_CHOOICE) {

					// arg1 == 1 means the row was selected. The contains check keeps a repeated
					// message from adding the same subtotal twice, e.g. 10.0 plus "￥2.3" gives
					// 12.3.
					if (msg.arg1 == 1) {

						GOODS_LIST goodsList = (GOODS_LIST) msg.obj;
						if (!arrayList.contains(goodsList.goods_id)) {
							arrayList.add(goodsList.goods_id);

							selectedTotal = sum(selectedTotal, Double.parseDouble(goodsList.subtotal.toString().split("￥")[1]));
							Log.v("zhangsanid", goodsList.goods_id + "add");
						}
						footer_total.setText("￥" + String.valueOf(selectedTotal));
					}

					// arg1 == 2 means the row was deselected. This also unchecks select-all, and
					// the subtotal is subtracted only if the id was still in the selection.
					if (msg.arg1 == 2) {

						shop_car_item_quan.setChecked(false);
						GOODS_LIST goodsList = (GOODS_LIST) msg.obj;
						if (arrayList.contains(goodsList.goods_id)) {
							arrayList.remove(goodsList.goods_id);
							Log.v("zhangsanid", goodsList.goods_id + "sub");
							selectedTotal = sub(selectedTotal, Double.parseDouble(goodsList.subtotal.toString().split("￥")[1]));
						}
						footer_total.setText("￥" + String.valueOf(selectedTotal));
					}

				}
			}
		};

		back = (ImageView) view.findViewById(R.id.top_view_back);
		back.setVisibility(View.INVISIBLE);
		orderModel = new OrderModel(getActivity());
		orderModel.addResponseListener(this);

		return view;
	}

	/**
	 * Going through Double.toString keeps the short decimal form of each value, so 0.3 - 0.1 gives
	 * 0.2 rather than 0.19999999999999998.
	 */
	public double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * Adds the same way as sub, so 0.1 + 0.2 gives 0.3.
	 */
	public double sum(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * The positive button deletes the item, and the /cart/delete response then reloads the cart.
	 * The negative button does nothing.
	 */
	public void showDailog(int rec_id) {
		final int rec_id2 = rec_id;
		new OwnAlertDialog(getActivity()).builder().setMsg("是否删除此商品").setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shoppingCartModel.deleteGoods(rec_id2);
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	@SuppressLint("NewApi")
	public void setShopCart() {
		if (shoppingCartModel.goods_list.size() != 0) {
			shop_car_isnot.setVisibility(View.VISIBLE);
			shop_car_null.setVisibility(View.GONE);
			arrayList.clear();
			for (GOODS_LIST goodsList : shoppingCartModel.goods_list) {

				arrayList.add(goodsList.goods_id);

				Log.v("zhangsanid", goodsList.goods_id);
			}

			selectedTotal = Double.parseDouble(shoppingCartModel.total.goods_price.split("￥")[1]);
			footer_total.setText("￥" + String.valueOf(selectedTotal));
			if (shopCarAdapter == null) {
				// The adapter is created only once. Later loads reuse it with init() and reattach
				// it.
				shopCarAdapter = new C0_ShoppingCartAdapterNew(getActivity(), shoppingCartModel.goods_list);
			}

			shopCarAdapter.init();
			xlistView.setAdapter(shopCarAdapter);
			shopCarAdapter.notifyDataSetChanged();
			footer_balance.setEnabled(true);
			// The adapter sends its change and selection messages through parentHandler.
			shopCarAdapter.parentHandler = messageHandler;

		} else {
			shop_car_null.setVisibility(View.VISIBLE);
			shop_car_isnot.setVisibility(View.GONE);
			TabsFragment.setShoppingcartNum();
		}
	}

	public void updataCar() {
		// The local list is emptied first, and the /cart/list response rebuilds the view.
		shoppingCartModel.goods_list.clear();
		shoppingCartModel.cartList();
	}

	@Override
	@SuppressLint("NewApi")
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// Responses are told apart by URL suffix, and each branch reacts to one request type.
		if (url.endsWith("/cart/list")) {
			xlistView.stopRefresh();
			xlistView.setRefreshTime();
			setShopCart();

			TabsFragment.setShoppingcartNum();

		} else if (url.endsWith("/cart/delete")) {
			updataCar();
		} else if (url.endsWith("/cart/update")) {
			updataCar();

		} else if (url.endsWith("/flow/checkOrder")) {

		} else if (url.endsWith("/address/list")) {
			if (arrayList.size() <= 0) {
				UiTools.showImageToast("", "请选择要付款的商品", R.drawable.icon_toast, getActivity()).show();
			} else if (fee_check < 18 && arrayList.size() != 0) {
				new OwnAlertDialog(getActivity()).builder().setMsg("您还没有达到满18元送货上门 的要求").setPositiveButton("哦，不了", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no saved addresses the new-address screen opens instead of
						// checkout.
						if (addressModel.addressList.size() != 0) {
							StringBuilder sb = new StringBuilder();
							for (String id : arrayList) {
								sb.append(id).append(",");
								Log.v("lisi", sb.toString());
							}
							// Drops the trailing comma, so "12,15," becomes "12,15". The selection
							// is non-empty here, so the builder has at least one comma.
							sb.delete(sb.length() - 1, sb.length());
							Intent intent = new Intent(getActivity(), C1_CheckOutActivity.class);
							intent.putExtra("goods_id", sb.toString());
							// Request code 1 makes onActivityResult reload the cart when checkout
							// returns.
							startActivityForResult(intent, 1);
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						} else {
							Intent intent = new Intent(getActivity(), F1_NewAddressActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}
				}).setNegativeButton("继续逛逛", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.setClass(getActivity(), EcmobileMainActivity.class);
						startActivity(intent);
					}
				}).show();
			} else if (fee_check >= 18 && arrayList.size() != 0) {

				// Same as the dialog's positive path: join the selected ids and open checkout, or
				// the new-address screen if no addresses are saved.
				if (addressModel.addressList.size() != 0) {
					StringBuilder sb = new StringBuilder();
					for (String id : arrayList) {
						sb.append(id).append(",");
						Log.v("lisi", sb.toString());
					}
					sb.delete(sb.length() - 1, sb.length());
					Intent intent = new Intent(getActivity(), C1_CheckOutActivity.class);
					intent.putExtra("goods_id", sb.toString());
					startActivityForResult(intent, 1);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					Intent intent = new Intent(getActivity(), F1_NewAddressActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		} else if (url.endsWith("/pai/ecmobilePay")) {
			// The response's "data" string is passed as the "html" extra. On a JSONException the
			// activity still starts, just without that extra.
			Intent intent = new Intent(getActivity(), PayWebActivity.class);
			try {
				String data = jo.getString("data").toString();
				intent.putExtra("html", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); // 切换Activity效果
		}
	}

	@Override
	public void onRefresh(int id) {
		// Pull-to-refresh reloads the cart, and the list response stops the refresh indicator.
		shoppingCartModel.cartList();
	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			shoppingCartModel.cartList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (shoppingCartModel != null) {
			// Reloads the cart each time the fragment becomes visible, and the view is then
			// rebuilt through setShopCart.
			shoppingCartModel.cartList();
		}

		// Analytics page timing, which ends in onPause.
		MobclickAgent.onPageStart("ShopCart");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopCart");
	}

}
