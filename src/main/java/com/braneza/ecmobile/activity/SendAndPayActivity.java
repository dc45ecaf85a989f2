/*
 * Lets the user pick one payment method and one shipping method from lists carried in the JSON
 * "payment" extra, then returns both to the caller. onCreate parses that JSON, filters payments by
 * the total price and shippings by IsSendTo, and fills up to four payment buttons (text1–text4)
 * and two shipping buttons (text5, text6). The click listeners store the chosen entries and set
 * hasTouch1 or hasTouch2. For pickup shipping, text7 and text8 open agency and time pickers whose
 * results come back through onActivityResult. Confirm requires both flags, writes the choices into
 * the launching intent and finishes with result code 2.
 */
package com.braneza.ecmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.utils.UiTools;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.ecmobile.model.AgencyModel;
import com.braneza.ecmobile.protocol.PAYMENT;
import com.braneza.ecmobile.protocol.SHIPPING;
import com.braneza.ecmobile.protocol.flowcheckOrderResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 选择配送方式和选择支付方式
public class SendAndPayActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private Button checkout_confirm;
	private TextView text1, text2, text3, text4, text5,text6,text7,text8;
	private PAYMENT payment ;
	private SHIPPING shipping;
	/**
	 * Payment entries actually shown; index i belongs to button text(i+1), which is how
	 * MyOnclicklistion picks list.get(0..3).
	 */
	private ArrayList<PAYMENT> list = new ArrayList<PAYMENT>();
	/**
	 * Shipping entries shown; index 0 belongs to text5 and index 1 to text6.
	 */
	private ArrayList<SHIPPING> list_send = new ArrayList<SHIPPING>();
	private ArrayList<PAYMENT> payments = new ArrayList<PAYMENT>();
    private ArrayList<SHIPPING> shippings=  new ArrayList<SHIPPING>();
    /**
     * Confirm checks these flags rather than payment or shipping being null. hasTouch2 is set by
     * any click handled by MyOnclicklistion1, including text7 and text8.
     */
    private Boolean hasTouch1 =false;
    private Boolean hasTouch2 =false;
    private ImageView image7,image8;
    /**
     * server_date is the date from the caller; it is shown in text8 and passed to the time picker.
     * result_server_date starts equal, is replaced by the picker's result, and is the value
     * confirm returns.
     */
    private String server_date;
    private String result_server_date;
    private AgencyModel default_model;
    private ArrayList<AgencyModel> agencyModels = new ArrayList<AgencyModel>();
    private double totalGoodsPrice;
    /**
     * Stays 3 when the "isSendTo" extra is absent. 0 removes "city_express", 1 removes "cac", and
     * any other value keeps every shipping entry.
     */
    private int IsSendTo =3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_and_pay_layout);
		
		Intent intent = getIntent();
		String string = intent.getStringExtra("payment");
		// The "total" extra must be present and numeric, since Double.parseDouble throws on null
		// or unparseable text.
		totalGoodsPrice=Double.parseDouble( intent.getStringExtra("total"));
		if (intent.hasExtra("isSendTo")) {
		    IsSendTo=intent.getIntExtra("isSendTo", 3);
        }
		// Read from "sendType" and iterated immediately, so the extra must be present. The same
		// list is later forwarded to the agency picker.
		agencyModels = (ArrayList<AgencyModel>) intent.getExtras().get("sendType");
		// If several agencies carry default_flag "1", the last one wins. If none does,
		// default_model stays null and the agency row stays empty until one is picked.
		for (AgencyModel agencyModel : agencyModels) {
            if (agencyModel.default_flag.equals("1")) {
                default_model = agencyModel;
            }
        }
		server_date = intent.getStringExtra("server_date");
		result_server_date = server_date;
		//默认支付方式列表
        if (string != null) {
            try {
                flowcheckOrderResponse infosjo = new flowcheckOrderResponse();
                infosjo.fromJson(new JSONObject(string));
                payments = infosjo.data.payment_list;
                if (payments != null) {
                    if (payments.size() > 0) {
                        list.clear();
                        // list receives its own copy of the entries, so the removals below do not
                        // touch payments.
                        list.addAll(payments);
                        //总价不高于0时只保留货到付款
                        for (int i = list.size()-1; i >= 0; i--) {
                            if (totalGoodsPrice<=0&&!list.get(i).pay_code.equals("cod")) {
                                list.remove(i);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //获取配送方式列表
        if (string != null) {
            try {
                // The same string is parsed again, this time to read shipping_list.
                flowcheckOrderResponse infosjo = new flowcheckOrderResponse();
                infosjo.fromJson(new JSONObject(string));
                shippings = infosjo.data.shipping_list;
                if (shippings != null) {
                    if (shippings.size() > 0) {
                        list_send.clear();
                        list_send.addAll(shippings);
                        //根据IsSendTo去掉商家不支持的配送方式
                        for (int i = list_send.size()-1; i >= 0; i--) {
                            if (IsSendTo==0&&list_send.get(i).shipping_code.equals("city_express")) {
                                list_send.remove(i);
                            }else if (IsSendTo==1&&list_send.get(i).shipping_code.equals("cac")) {
                                list_send.remove(i);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        title = (TextView)findViewById(R.id.top_view_text);
        String pay = getBaseContext().getResources().getString(R.string.balance_pay);
        title.setText(pay);
        
        checkout_confirm = (Button)findViewById(R.id.sendandpay_confirm);
        MyOnclicklistion2 onclicklistion2 = new MyOnclicklistion2();
        checkout_confirm.setOnClickListener(onclicklistion2);
        
        back = (ImageView) findViewById(R.id.top_view_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyOnclicklistion  onclicklistion = new MyOnclicklistion();
        ArrayList<TextView>  textViews= new ArrayList<TextView>();
		text1 = (TextView)findViewById(R.id.text1);
		text1.setOnClickListener(onclicklistion);
		textViews.add(text1);
		text2 = (TextView)findViewById(R.id.text2);
		text2.setOnClickListener(onclicklistion);
		textViews.add(text2);
		text3 = (TextView)findViewById(R.id.text3);
		text3.setOnClickListener(onclicklistion);
		textViews.add(text3);
		text4 = (TextView)findViewById(R.id.text4);
		text4.setOnClickListener(onclicklistion);
		textViews.add(text4);
		
		MyOnclicklistion1  onclicklistion1 = new MyOnclicklistion1();
        ArrayList<TextView>  textViews1= new ArrayList<TextView>();
		text5 = (TextView)findViewById(R.id.text5);
		text5.setOnClickListener(onclicklistion1);
		textViews1.add(text5);
		
		text6 = (TextView)findViewById(R.id.text6);
		text6.setOnClickListener(onclicklistion1);
		textViews1.add(text6);
		
		image7 = (ImageView)findViewById(R.id.image7);
		image8 = (ImageView)findViewById(R.id.image8);
		// Bounded by both sizes. With two payments only text1 and text2 get a name and become
		// visible; the rest keep their layout state.
		for (int i=0; i<list.size()&&i<textViews.size(); i++) {
			textViews.get(i).setText(list.get(i).pay_name);
			textViews.get(i).setVisibility(View.VISIBLE);
		}
		for (int i=0; i<list_send.size()&&i<textViews1.size(); i++) {
			textViews1.get(i).setText(list_send.get(i).shipping_name);
			textViews1.get(i).setVisibility(View.VISIBLE);
		}
		
		// text7 and text8 share the shipping listener, so clicking them also sets hasTouch2.
		text7 = (TextView)findViewById(R.id.text7);
        text7.setOnClickListener(onclicklistion1);
        text8 = (TextView)findViewById(R.id.text8);
        text8.setOnClickListener(onclicklistion1);
	}
	
	
	/**
	 * Handles shipping choice. text5 takes list_send[0]: "city_express" shows the time text and
	 * hides both images, while "cac" shows the agency from default_model (empty when null) and the
	 * date row. text7 opens the agency picker and text8 opens the time picker.
	 */
	class MyOnclicklistion1 implements View.OnClickListener{
		@Override
		public void onClick(View v) {
						hasTouch2 =true;
						switch (v.getId()) {
						case R.id.text5:
							shipping =  list_send.get(0);
							changeBackGround(text5);
							changeBackGround1(text6);
							text8.setVisibility(View.GONE);//时间
							text7.setVisibility(View.VISIBLE);
							if (shipping.shipping_code.equals("city_express")) {
							    text7.setText(getResources().getString(R.string.ec_shop_time));
							    image8.setVisibility(View.GONE);
							    image7.setVisibility(View.GONE);
							}else if (shipping.shipping_code.equals("cac")) {
							    image7.setVisibility(View.VISIBLE);
							    text7.setText(default_model == null ? "" : getResources().getString(R.string.send_and_pay_str, default_model.agency_name,default_model.agency_address));
							    text8.setVisibility(View.VISIBLE);
							    image8.setVisibility(View.VISIBLE);
							    text8.setText(getResources().getString(R.string.send_and_time_str, server_date));
							}
							break;
						case R.id.text6:
							// Unlike text5, this branch does not check the shipping code; it
							// always shows the agency row and the date row.
							shipping =  list_send.get(1);
							changeBackGround(text6);
							changeBackGround1(text5);
							text6.setBackground(getResources().getDrawable(R.drawable.login_exit_shape));
							text6.setTextColor(getResources().getColor(R.color.new_yellow));
							text5.setBackground(getResources().getDrawable(R.drawable.register_exit_shape));
							text5.setTextColor(getResources().getColor(R.color.new_black));
							text7.setVisibility(View.VISIBLE);
	                        image7.setVisibility(View.VISIBLE);
							text7.setText(default_model == null ? "" : getResources().getString(R.string.send_and_pay_str, default_model.agency_name,default_model.agency_address));
							text8.setVisibility(View.VISIBLE);
							image8.setVisibility(View.VISIBLE);
							text8.setText(getResources().getString(R.string.send_and_time_str, server_date));
							break;
						case R.id.text7:
                            // The agency picker opens only when the selected code is "cac".
                            // Request code 100; its result comes back with result code 30.
                            if (shipping.shipping_code.equals("cac")) {
                                Intent intent = new Intent(SendAndPayActivity.this, ChooiceGetGoodsActivity.class);
                                intent.putExtra("sendType", agencyModels);
                                startActivityForResult(intent, 100);
                            }
                          break; 
						case R.id.text8:
						    // Request code 120; the picker's answer is handled under result code
						    // 40.
						    Intent intent6 = new Intent(SendAndPayActivity.this, ChooiceGetTimeActivity.class);
                            intent6.putExtra("time", server_date);
                            startActivityForResult(intent6, 120);
						    break;
						default:
							break;
						}
		}
	}
	/**
	 * Payment choice: the clicked button gets the selected style and the other three the
	 * unselected style, and payment takes the list entry at the same index.
	 */
	class MyOnclicklistion  implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			hasTouch1=true;
			switch (v.getId()) {
			case R.id.text1:
				changeBackGround(text1);
				changeBackGround1(text2);
				changeBackGround1(text3);
				changeBackGround1(text4);
				payment =  list.get(0);
				break;
			case R.id.text2:
				changeBackGround(text2);
				changeBackGround1(text1);
				changeBackGround1(text3);
				changeBackGround1(text4);
				payment =  list.get(1);
				break;
			case R.id.text3:
				changeBackGround(text3);
				changeBackGround1(text1);
				changeBackGround1(text2);
				changeBackGround1(text4);
				payment =  list.get(2);
				break;
			case R.id.text4:
				changeBackGround(text4);
				changeBackGround1(text1);
				changeBackGround1(text3);
				changeBackGround1(text2);
				payment =  list.get(3);
				break;

			default:
				break;
			}
		}
	}
	class MyOnclicklistion2 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sendandpay_confirm:
				// Payment is checked first, so when both choices are missing only the payment
				// prompt appears.
				if (!hasTouch1) {
				    UiTools.showIOSToast("", "请选择支付方式",SendAndPayActivity.this).show();
				    break;
                }
				if (!hasTouch2) {
				    UiTools.showIOSToast("", "请选择配送方式",SendAndPayActivity.this).show();
				    break;
                }
				// Reuses the launching intent, so the returned intent still carries the original
				// extras. "payment" is overwritten with the chosen entry's JSON.
				Intent intent = getIntent();
				try {
					intent.putExtra("payment", payment.toJson().toString());
					intent.putExtra("shipping_json", shipping.toJson().toString());
					// "shipping" receives the agency (possibly null), while the shipping method
					// itself travels as JSON under "shipping_json".
					intent.putExtra("shipping", default_model);
					intent.putExtra("server_date", result_server_date);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setResult(2, intent);
				finish();
				break;
            }
		}
	}
	/**
	 * Selected style; changeBackGround1 applies the unselected style, and the click handlers pair
	 * the two.
	 */
	public void changeBackGround(TextView v){
		v.setBackground(getResources().getDrawable(R.drawable.login_exit_shape));
		v.setTextColor(getResources().getColor(R.color.new_yellow));
	}
	public void changeBackGround1(TextView v){
		v.setBackground(getResources().getDrawable(R.drawable.register_exit_shape));
		v.setTextColor(getResources().getColor(R.color.new_black));
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are checked whatever the request code. 30 replaces default_model and its
        // text. 40 updates result_server_date and displays "server_date_time", while server_date
        // keeps the original for later text5/text6 clicks and the picker.
        if (resultCode == 30 && data != null) {
            default_model = (AgencyModel) data.getExtras().get("agencyModel");
            text7.setText(getResources().getString(R.string.send_and_pay_str, default_model.agency_name,default_model.agency_address));
        }
        if (resultCode == 40 && data != null) {
            result_server_date = data.getExtras().getString("server_date");
            String serverDateTime = data.getExtras().getString("server_date_time");
            text8.setText(getResources().getString(R.string.send_and_time_str, serverDateTime));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
