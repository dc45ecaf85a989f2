/*
 * Shows one order passed in through the "order" intent extra, fills the detail screen from it and
 * sets up the two bottom buttons according to the "flag" extra. Button taps build a Message and
 * call messageHandler.handleMessage directly, on the UI thread. The handler either opens a payment
 * screen itself or asks OrderModel for a server action. OrderModel replies through
 * OnMessageResponse, which branches on the request URL suffix. Results from payment screens
 * started for a result come back through onActivityResult. The order, order_info and orderModel
 * fields are shared across all of these steps.
 */
package com.braneza.ecmobile.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;
import com.lanvalix.community.WeiXinPayActivity;
import com.lanvalix.community.alipay.NewAlixPay;
import com.lanvalix.community.database.model.ProductArg;
import com.lanvalix.community.ui.OwnAlertDialog;
import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.MyDialog;
import com.braneza.BeeFramework.view.ToastView;
import com.braneza.ecmobile.EcmobileManager;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.protocol.GOODORDER;
import com.braneza.ecmobile.protocol.ORDER_GOODS_LIST;
import com.braneza.ecmobile.protocol.ORDER_INFO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in setData as OrderModel's BusinessResponse listener, so every server reply for pay,
 * cancel, receipt and reload lands in OnMessageResponse.
 */
public class OrderDetail extends Activity implements BusinessResponse {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageView back;
    private TextView good_amount_hh;
    /**
     * Created in setData. Every server action on this screen goes through it, and its pay_wap,
     * pay_online and upop_tn fields are read after a pay reply.
     */
    private OrderModel orderModel;
    /**
     * Built in initMessageHandler before setButtonStatus adds the listeners that call it. Messages
     * are handled synchronously through handleMessage, not posted to a queue.
     */
    public Handler messageHandler;
    private MyDialog mDialog;
    /**
     * Stays null until the handler copies it from msg.obj. showAlipayDialog and the pay, cancel
     * and receipt calls all read it, so it must be set first.
     */
    private ORDER_INFO order_info;
    private double totalGoodsPrice;
    private GOODORDER order;
    private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Read from the intent with Bundle.getInt, which gives 0 when the extra is absent. With 0, no
	 * branch in setButtonStatus matches and getFlagStr returns "".
	 */
	private int flag = 0;
    /* union payment mode */
	private String UPPay_mMode = "00";
	/**
	 * Request code 10 is also matched as a literal in onActivityResult. REQUEST_Pay_Web is the
	 * code sent with startActivityForResult when PayWebActivity is opened.
	 */
	private static final int REQUEST_UPPay = 10;
	private static final int REQUEST_Pay_Web = 8;
	private static final int REQUEST_ALIPAY = 7;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init and setData look up views by id.
        this.setContentView(R.layout.shop_order_detail);
        init();
    }

    private void init() {
    	// Requires the "order" extra. A missing bundle or extra fails here, before any view is
    	// filled.
    	order = (GOODORDER) getIntent().getExtras().get("order");
		if (order.order_info.agency_address != null
				&& !(order.order_info.agency_address).equals(""))
			Log.v("order11", order.order_info.agency_address);
		Log.v("order111111", order.total_fee);
		// Must be read before setData, whose setButtonStatus call branches on it.
		flag = getIntent().getExtras().getInt("flag");
		((TextView) findViewById(R.id.top_view_text)).setText("订单详情");
        
        back = (ImageView)findViewById(R.id.top_view_back);
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        setData(); 
    }

	/**
	 * Order matters here. good_amount_hh must be found before setInfo writes the total, and
	 * initMessageHandler must run before setButtonStatus so the listeners find a handler.
	 */
	private void setData() {
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
		good_amount_hh = (TextView) findViewById(R.id.good_amount_hh);
		TextView order_detail_send = (TextView) findViewById(R.id.order_detail_send);
		TextView order_detail_sno = (TextView) findViewById(R.id.order_detail_sno);
		TextView balance_name = (TextView) findViewById(R.id.balance_name);
		TextView balance_phoneNum = (TextView) findViewById(R.id.balance_phoneNum);
		TextView balance_address = (TextView) findViewById(R.id.balance_address);
		TextView balance_pay_type = (TextView) findViewById(R.id.balance_pay_type);
		TextView balance_dis_type = (TextView) findViewById(R.id.balance_dis_type);
		TextView tv_real_pay = (TextView) findViewById(R.id.tv_real_pay);
		TextView tv_real_time = (TextView) findViewById(R.id.tv_real_time);
		TextView tv_liuyan = (TextView) findViewById(R.id.tv_liuyan);
		LinearLayout ll_gohome_byuser = (LinearLayout) findViewById(R.id.ll_gohome_byuser);

		// The pickup section is shown if any one of agency address, agency name or best time is
		// non-empty. Otherwise it keeps the visibility set in the layout.
		if (!TextUtils.isEmpty(order.order_info.agency_address)
				|| !TextUtils.isEmpty(order.order_info.agency_name)
				|| !TextUtils.isEmpty(order.order_info.best_time)) {
			ll_gohome_byuser.setVisibility(View.VISIBLE);
			TextView text7 = (TextView) findViewById(R.id.text7);
			text7.setText(getResources().getString(R.string.send_and_pay_str,
					order.order_info.agency_name, order.order_info.agency_address));
			TextView text8 = (TextView) findViewById(R.id.text8);
			text8.setText(getResources().getString(R.string.send_and_time_str,
					order.order_info.best_time));
		}
		// An empty or null buyer note shows a fixed placeholder instead of a blank field.
		if (TextUtils.isEmpty(order.order_info.to_buyer)) {
			tv_liuyan.setText("暂无留言");
		} else {
			tv_liuyan.setText(order.order_info.to_buyer);
		}
		order_detail_send.setText(order.order_info.order_status);
		order_detail_sno.setText(order.order_info.order_sn);
		balance_name.setText(order.orderDetail.consignee);
		balance_phoneNum.setText(order.orderDetail.tel);
		balance_address.setText(order.orderDetail.address);
		balance_pay_type.setText(order.order_info.pay_name);
		balance_dis_type.setText(order.order_info.shipping_name);
		tv_real_pay.setText(getResources().getString(R.string.order_detail_real_pay_num,
						order.total_fee));
		// SimpleDateFormat uses the device's default time zone and locale, so the same order_time
		// can show different clock times on different devices.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date currentTime = new Date(order.order_time);
		tv_real_time.setText(getResources().getString(
				R.string.order_detail_real_pay_time,
				simpleDateFormat.format(currentTime)));
		initMessageHandler();
		setInfo(order.goods_list);
		setButtonStatus();
	}

	private void initMessageHandler() {
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 is pay, 2 is cancel after confirmation and 3 is confirm receipt. Any
				// other value is ignored.
				if (msg.what == 1) {
					GOODORDER order = (GOODORDER) msg.obj;
					order_info = order.order_info;
					// 支付
					if ((EcmobileManager
							.getAlipayCallback(getApplicationContext()) == null)
							|| (EcmobileManager
									.getAlipayParterId(getApplicationContext()) == null)
							|| (EcmobileManager
									.getAlipaySellerId(getApplicationContext()) == null)
							|| (EcmobileManager
									.getRsaAlipayPublic(getApplicationContext()) == null)
							|| (EcmobileManager
									.getRsaPrivate(getApplicationContext()) == null)) {
						orderModel.orderPay(order_info.order_id);
					} else {
						// pay_code picks the route and must be non-null. compareTo(...) == 0
						// matches only the exact string, as equals would.
						if (order_info.pay_code.compareTo("alipay") == 0) {
							// 发起支付请求
							Intent it = new Intent(OrderDetail.this,
									NewAlixPay.class);
							it.putExtra("order_info", order_info);
							it.putExtra("flag", 4);
							// Started without a result code, and this screen finishes, so the
							// Alipay outcome never reaches onActivityResult here.
							startActivity(it);
							finish();
						} else if (order_info.pay_code.compareTo("upop") == 0) {
							// For "upop", the server reply carries upop_tn, which
							// OnMessageResponse hands to the UnionPay plugin.
							orderModel.orderPay(order_info.order_id);
						} else if (order_info.pay_code.compareTo("tenpay") == 0) {
							// 微信支付
							Intent it = new Intent(OrderDetail.this,WeiXinPayActivity.class);
							// order_amount is in yuan and TotalFee is in whole cents; "12.50"
							// gives 1250.
							int TotalFee = new BigDecimal(order_info.order_amount).movePointRight(2).intValue();
							ProductArg productArg = new ProductArg();
							productArg.setPayFrom(3);
							productArg.setOrderId(order_info.order_sn);
							productArg.setTotalFee(TotalFee+"");
							productArg.setProDesc("益家小店");
							productArg.setProDet(order_info.desc);
							it.putExtra("productArg", productArg);
							startActivity(it);
							finish();
						} else {
							orderModel.orderPay(order_info.order_id);
						}
					}
				} else if (msg.what == 2) {
					Resources resource = getBaseContext().getResources(); 
					String cancel = resource
							.getString(R.string.balance_cancel_or_not);
					String prompt = resource.getString(R.string.prompt);
					OwnAlertDialog cancelOrders = new OwnAlertDialog(
							OrderDetail.this).builder();
					// The cancel request is sent only from the positive button. The negative
					// listener is empty.
					cancelOrders.setMsg("是否取消订单?");
					cancelOrders.setPositiveButton("确定",
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Reads msg.obj when the button is tapped, not when the dialog
									// is built.
									GOODORDER order = (GOODORDER) msg.obj;
									order_info = order.order_info;
									orderModel.orderCancle(order_info.order_id);
								}
							});
					{
						cancelOrders.setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View arg0) {

							}
						});
					}
					cancelOrders.show();
				}else if (msg.what == 3) {
					GOODORDER order = (GOODORDER) msg.obj;
					order_info = order.order_info;
					// Confirm receipt goes straight to the server with no dialog. Its reply opens
					// the follow-up dialog in OnMessageResponse.
					orderModel.affirmReceived(order_info.order_id);
				}
			}
		};
	}
	
	/**
	 * Offers two routes for an order whose order_info is already set. The touch-outside cancel is
	 * turned off, so the user must choose one.
	 */
	private void showAlipayDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.alipay_dialog, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		LinearLayout alipayLayout = (LinearLayout) view
				.findViewById(R.id.alipay);
		LinearLayout alipayWapLayout = (LinearLayout) view
				.findViewById(R.id.alipay_wap);
		alipayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same extras as the handler's Alipay path, but this screen stays open after
				// launching NewAlixPay.
				Intent it = new Intent(OrderDetail.this, NewAlixPay.class);
				it.putExtra("order_info", order_info);
				it.putExtra("flag", 4);
				startActivity(it);
			}
		});
		alipayWapLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The WAP choice asks the server for payment data, which OnMessageResponse turns
				// into a web payment screen.
				orderModel.orderPay(order_info.order_id);
			}
		});
	}

	/**
	 * flag 1 gives pay and cancel. flag 2 hides both buttons. flag 3 gives confirm receipt and
	 * shipping status, keeping the layout's button text. flag 4 gives an evaluate button, shown
	 * only when allowed, plus shipping status.
	 */
	private void setButtonStatus(){
		Button check = (Button)findViewById(R.id.trade_item_check);
		Button ok = (Button)findViewById(R.id.trade_item_ok);
		if(flag == 1){
			ok.setText(getResources().getString(R.string.pay));
        	check.setText(getResources().getString(R.string.balance_cancel));
        	check.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = order;
					// Called directly rather than through sendMessage, so the handler's work runs
					// inside this click.
					messageHandler.handleMessage(msg);
				}
			});
			check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = order;
					messageHandler.handleMessage(msg);
				}
			});
        }else if(flag ==2){
        	ok.setVisibility(View.GONE);
        	check.setVisibility(View.GONE);
        }else if(flag ==3){
        	ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = order;
					messageHandler.handleMessage(msg);
				}

                });
			check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetail.this,
							E6_ShippingStatusActivity.class);
					intent.putExtra("order_sn", order.order_sn);
					intent.putExtra("order_id", order.order_id);
					startActivity(intent);
					finish();
				}

			});
        }else if(flag == 4){
		// allow_comment must be non-null. Only the exact string "1" shows the evaluate button.
		if (order.order_info.allow_comment.equals("1")) {
			ok.setVisibility(View.VISIBLE);
			ok.setText("评价订单");
		}else{
			ok.setVisibility(View.GONE);
			
		}
        	ok.setOnClickListener(new OnClickListener() {
        	@Override
        		public void onClick(View arg0) {
        		Intent intent = new Intent(OrderDetail.this,
        				EcShopEvaluateActivity.class);
        		intent.putExtra("order", order);
        		startActivity(intent);
        		// The detail screen closes once the evaluation screen is opened.
        		finish();
        		}
        		});
        		check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetail.this,
							E6_ShippingStatusActivity.class);
					intent.putExtra("order_sn", order.order_sn);
					intent.putExtra("order_id", order.order_id);
					startActivity(intent);
					finish();
				}

			});
        }
	}
	/**
	 * Inflates one row per item, sums the subtotals and writes the total. Two items at "12.5" and
	 * "3.333" sum to 15.833, shown as "￥15.83". An empty list shows "￥0.00".
	 */
	public void setInfo(ArrayList<ORDER_GOODS_LIST> goods_list) {

		LinearLayout body = (LinearLayout) findViewById(R.id.balance_body);
		totalGoodsPrice = 0;
		// Clearing first stops repeated calls from adding the same rows twice.
		body.removeAllViews();

		DecimalFormat df = new DecimalFormat("######0.00");

		for (int i = 0; i < goods_list.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.c1_check_out_body_item_new, null);
			TextView goods_name = (TextView) view.findViewById(R.id.body_goods_name);
			TextView goods_num = (TextView) view.findViewById(R.id.body_goods_num);
			TextView goods_total = (TextView) view.findViewById(R.id.body_goods_total);
			ImageView imageView = (ImageView) view.findViewById(R.id.orderdetail_item_image1);
			goods_name.setText(goods_list.get(i).name);
			goods_num.setText("X " + goods_list.get(i).goods_number);
			goods_total.setText("￥" + goods_list.get(i).subtotal);
            shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            editor = shared.edit();
            // "high" shows thumb and "low" shows small. Any other value, such as the default
            // "mind", falls through to netType, which defaults to "wifi": thumb on wifi, small
            // otherwise.
            String imageType = shared.getString("imageType", "mind");
            if(imageType.equals("high")){
            	imageLoader.displayImage(goods_list.get(i).img.thumb,imageView, BCApplication.options);
            } else if(imageType.equals("low")){
            	imageLoader.displayImage(goods_list.get(i).img.small,imageView, BCApplication.options);
            } else if(shared.getString("netType","wifi").equals("wifi")){
            	imageLoader.displayImage(goods_list.get(i).img.thumb,imageView, BCApplication.options);
            } else{
            	imageLoader.displayImage(goods_list.get(i).img.small,imageView, BCApplication.options);
            }
			body.addView(view);
			
			// Each subtotal must parse as a double, or NumberFormatException stops the loop
			// partway, with rows already added.
			totalGoodsPrice+=Double.parseDouble(goods_list.get(i).subtotal);
		}

		good_amount_hh.setText("￥" + df.format(totalGoodsPrice));
	}
    /**
     * Replies are told apart only by the end of the request URL. Any other URL is ignored.
     */
    @Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

    	Resources resource = getBaseContext().getResources();
        if (url.endsWith("/pai/ecmobilePay")) {
        	String pay_wap = orderModel.pay_wap;
        	String pay_online = orderModel.pay_online;
        	String upop_tn = orderModel.upop_tn;
        	// The checks run in priority order: a UnionPay transaction number first, then a WAP
        	// URL opened for a result, then raw HTML shown without a result. If all three are
        	// empty, nothing happens.
        	if(upop_tn != null && !"".equals(upop_tn)){
        		UPPayAssistEx.startPayByJAR(OrderDetail.this, PayActivity.class,
						null, null, upop_tn, UPPay_mMode);
        	}else if(pay_wap !=null && !"".equals(pay_wap)){
        		Intent it = new Intent(OrderDetail.this,
        				PayWebActivity.class);
        		it.putExtra("pay_url", pay_wap);
        		startActivityForResult(it, REQUEST_Pay_Web);
        	}else if(pay_online !=null && !"".equals(pay_online)){
        		Intent it = new Intent(OrderDetail.this,
        				OtherPayWebActivity.class);
        		it.putExtra("html", pay_online);
        		startActivity(it);
        	}
        }else if (url.endsWith("/order/cancel")) {
            // A successful cancel closes the screen without any message.
            this.finish();
		}else if (url.endsWith("/order/affirmReceived")) {
			String suc = resource.getString(R.string.successful_operation);
			String check = resource.getString(R.string.check_or_not);
			mDialog = new MyDialog(OrderDetail.this,suc,check);
			mDialog.show();
			mDialog.positive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					Intent it = new Intent(OrderDetail.this,E4_HistoryActivity.class);
					it.putExtra("flag", "finished");
					startActivity(it);
					finish();
				}
			});
			mDialog.negative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					finish();
				}
			});
			// The list reload is requested at once, before the user answers the dialog. Its status
			// name comes from the same flag that set up the buttons.
			String ss = getFlagStr(flag);
            orderModel.getOrder(ss);
        }
	}
	
	/**
	 * Maps 1 to 4 to list status names. Any other value returns an empty string.
	 */
	private String getFlagStr(int i){
		String str = "";
		switch (i) {
		case 1:
			str= "await_pay";
			break;
		case 2:
			str = "await_ship";
			break;
		case 3:
			str = "shipped";
			break;
		case 4:
			str = "finished";
			break;
		default:
			break;
		}
		return str;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads the list named by the returned "flag_str" extra. A null data intent returns
		// before the extras are touched.
		case 100: {
			if (data == null) {
				return;
			}
			String str = data.getExtras().getString("flag_str");
			if (orderModel != null) {
				orderModel.getOrder(str);
			}
			break;
		}
		// When data is present, pay_result must also be present, because equalsIgnoreCase is
		// called on it. "success" offers to go to the main screen or finish. "fail" in any case,
		// or exactly "cancel", shows the failure toast.
		case 10: {
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				Resources resource;
				if (str.equalsIgnoreCase("success")) {
					resource = getResources();
					String exit = resource.getString(R.string.pay_success);
					String exiten = resource.getString(R.string.continue_shopping_or_not);
					// This local dialog hides the mDialog field. The click listeners capture it
					// because it is effectively final.
					MyDialog mDialog = new MyDialog(this,exit,exiten);
					mDialog.show();
					mDialog.positive
							.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									Intent it = new Intent(OrderDetail.this,EcmobileMainActivity.class);
									startActivity(it);
									finish();
								}
							});
					mDialog.negative.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				} else if (str.equalsIgnoreCase("fail")||str.equals("cancel")) {
					ToastView toast = new ToastView(this,
							getResources().getString(R.string.pay_failed));
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			}
			break;
		}
		// Same success dialog as case 10, but only "fail" shows a toast here. "cancel" and any
		// other value do nothing.
		case REQUEST_ALIPAY:
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				Resources resource;
				if (str.equalsIgnoreCase("success")) {
					resource = getResources();
					String exit = resource.getString(R.string.pay_success);
					String exiten = resource.getString(R.string.continue_shopping_or_not);
					MyDialog mDialog = new MyDialog(this,exit,exiten);
					mDialog.show();
					mDialog.positive
							.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									Intent it = new Intent(OrderDetail.this,EcmobileMainActivity.class);
									startActivity(it);
									finish();
								}
							});
					mDialog.negative.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							finish();
						}
					});
				} else if (str.equalsIgnoreCase("fail")) {
					ToastView toast = new ToastView(this,
							getResources().getString(R.string.pay_failed));
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			}
			break;
		// Here "cancel" has its own cancel toast, separate from "fail". Any unmatched result
		// leaves the screen unchanged.
		case REQUEST_Pay_Web:
			if (data != null) {
				String str = data.getExtras().getString("pay_result");
				Resources resource;
				if (str.equalsIgnoreCase("success")) {
					resource = getResources();
					String exit = resource.getString(R.string.pay_success);
					String exiten = resource.getString(R.string.continue_shopping_or_not);
					MyDialog mDialog = new MyDialog(this,exit,exiten);
					mDialog.show();
					mDialog.positive
							.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									Intent it = new Intent(OrderDetail.this,EcmobileMainActivity.class);
									startActivity(it);
									finish();
								}
							});
					mDialog.negative.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							finish();
						}
					});
				} else if (str.equalsIgnoreCase("cancel")) {
					ToastView toast = new ToastView(this,
							getResources().getString(R.string.union_pay_cancel));
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				} else if (str.equalsIgnoreCase("fail")) {
					ToastView toast = new ToastView(this,
							getResources().getString(R.string.pay_failed));
					toast.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			}
			break;
		}
	}
}
