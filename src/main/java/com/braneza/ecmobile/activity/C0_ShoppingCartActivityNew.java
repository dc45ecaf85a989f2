/*
 * Runs the shopping cart screen: it loads the cart through ShoppingCartModel, shows the goods
 * through C0_ShoppingCartAdapterNew, and keeps a list of selected goods ids with a running
 * selected total for checkout. The adapter reports back through messageHandler. Its messages
 * trigger deletes, quantity updates, enabling of the balance button and per-item selection
 * changes. Every network result arrives in OnMessageResponse, routed by URL suffix: a cart list
 * redraws the screen, and a delete or update reloads the list. An address list decides between
 * checkout, address entry or a warning about the 18 minimum. Checkout depends on footer_total
 * holding "￥" plus the selected total, because the balance click parses that text back into
 * fee_check before requesting addresses.
 */
package com.braneza.ecmobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.external.maxwin.view.XListViewCart.IXListViewListenerCart;
import com.braneza.BeeFramework.activity.BaseActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.MyDialog;
import com.braneza.ecmobile.EcmobileManager;
import com.braneza.ecmobile.adapter.C0_ShoppingCartAdapterNew;
import com.braneza.ecmobile.fragment.TabsFragment;
import com.braneza.ecmobile.model.AddressModel;
import com.braneza.ecmobile.model.OrderModel;
import com.braneza.ecmobile.model.ShoppingCartModel;
import com.braneza.ecmobile.protocol.GOODS_LIST;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class C0_ShoppingCartActivityNew extends BaseActivity implements BusinessResponse, IXListViewListenerCart, OnClickListener {
	private XListViewCart xlistView;
	private LinearLayout footer_topay, footer_balance;
	private TextView footer_total;
	public Handler messageHandler;
	private FrameLayout shop_car_null;
	private FrameLayout shop_car_isnot;
	private AddressModel addressModel;
	private OrderModel orderModel;
	private ImageView back;
	private C0_ShoppingCartAdapterNew shopCarAdapter;
	
    private ShoppingCartModel shoppingCartModel;
    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
    /**
     * Selected total parsed back from the footer text when the balance button is tapped, then
     * compared with 18 when the address list arrives.
     */
    private double fee_check = 0.0;
	private ArrayList<String> items = new ArrayList<String>();
	private CheckBox shop_car_item_quan;
	private ProgressDialog pd = null;
	/**
	 * Goods ids of the currently selected items; the contains checks keep each id in the list at
	 * most once, and the list is joined with commas for checkout.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Running sum shown in footer_total, changed only through sum and sub so repeated additions do
	 * not drift.
	 */
	private double selectedTotal = 0.0;
	private boolean isAllChooice = true;

	@Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c0_shopping_cart_new);
        // The stored "uid" in these preferences decides below whether cart responses are routed to
        // this activity.
        shared = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        editor = shared.edit();
        shop_car_null = (FrameLayout) this.findViewById(R.id.shop_car_null);
        shop_car_isnot = (FrameLayout) this.findViewById(R.id.shop_car_isnot);
		Resources resource = (Resources) getBaseContext().getResources();
        xlistView = (XListViewCart)findViewById(R.id.shop_car_list);
        // Only pull-down refresh is active, and it lands in onRefresh; the 1 passed with the
        // listener comes back there as the id argument.
        xlistView.setPullLoadEnable(false);
        xlistView.setRefreshTime();
        xlistView.setXListViewListener(this, 1);
		footer_total = (TextView) findViewById(R.id.shop_car_footer_total);
		footer_balance = (LinearLayout) findViewById(R.id.shop_car_footer_balance);
		footer_topay = (LinearLayout) findViewById(R.id.ll_shoppingcart_topay);
		addressModel = new AddressModel(this);
		// Address list responses come back through OnMessageResponse under "/address/list".
		addressModel.addResponseListener(this);

		shop_car_item_quan =(CheckBox) this.findViewById(R.id.shop_car_item_quan);
		shop_car_item_quan.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				 // At click time the box already shows its new state, so a checked box means the
				 // user has just selected all.
				 if(shop_car_item_quan.isChecked()){
					 arrayList.clear();
					// The adapter exists only after setShopCart has shown a non-empty cart, so
					// select-all does nothing before then.
					if(shopCarAdapter!=null){
		            	 for (final GOODS_LIST goods_LIST : shoppingCartModel.goods_list) {
		            		arrayList.add(goods_LIST.goods_id);
		 					Log.v("cartGoodsId",goods_LIST.goods_id);
		 					 // The total comes from the cart-wide goods_price rather than the loop
		 					 // item: "￥36.00" splits on the currency sign into "" and "36.00",
		 					 // giving 36.0.
		 					 selectedTotal = Double.parseDouble(shoppingCartModel.total.goods_price.split("￥")[1]);
		            	 }
		            	 
						 shopCarAdapter.setAllChooice(true);
						 shopCarAdapter.notifyDataSetChanged();
		            }
				 }else{
					 // Unchecking clears every selection and zeroes the total before the adapter
					 // redraws.
					 arrayList.clear();
					 selectedTotal = 0.0;
					 shopCarAdapter.chushihua();
					 shopCarAdapter.notifyDataSetChanged();
	              }
			}
			
		});
		shoppingCartModel = new ShoppingCartModel(this);
		// The list request is sent before the response listener is added, and the listener is
		// added only for a non-empty uid.
		shoppingCartModel.cartList();
			if(shoppingCartModel == null)
			{
				shoppingCartModel = new ShoppingCartModel(this);
			}
			// With no stored uid the empty-cart panel is shown and the model's responses are not
			// delivered here.
			if(shared.getString("uid","").equals("")) {
				shop_car_null.setVisibility(View.VISIBLE);
				shop_car_isnot.setVisibility(View.GONE);
			} else {
				shoppingCartModel.addResponseListener(this);
			}
   
            // Receives the adapter's messages once setShopCart gives the adapter this handler as
            // parentHandler.
            messageHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_REMOVE) {
                        Integer rec_id = msg.arg1;
                        shoppingCartModel.deleteGoods(rec_id);
                    }
                    if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_MODIFY_ADD) {
                        int rec_id = msg.arg1;
                        int new_number = msg.arg2;
                        // A quantity of zero or less asks whether to delete the item instead of
                        // sending an update.
                        if (new_number <= 0) {
                            // 提示用户是否删除
                            showDailog(rec_id);
                            return ;
                        }
                        // The last argument separates an increase (0) from a decrease (1) for the
                        // model.
                        shoppingCartModel.updateGoods(C0_ShoppingCartActivityNew.this,rec_id, new_number,0);
                    }
                    if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_MODIFY_MIN) {
                        int rec_id = msg.arg1;
                        int new_number = msg.arg2;
                        if (new_number <= 0) {
                            showDailog(rec_id);
                            return ;
                        }
                        shoppingCartModel.updateGoods(C0_ShoppingCartActivityNew.this,rec_id, new_number,1);
                    }

                    // CHANGE1 disables the balance footer and CHANGE2 enables it again.
                    if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_CHANGE1) {
                        footer_balance.setEnabled(false);
                    }
                    if (msg.what == C0_ShoppingCartAdapterNew.CART_CHANGE_CHANGE2) {
                        footer_balance.setEnabled(true);
                    }
                    // arg1 of 1 selects the GOODS_LIST carried in obj and 2 deselects it.
                    if(msg.what== C0_ShoppingCartAdapterNew.CART_CHANGE_CHOOICE){
                    	if(msg.arg1==1){
                    		GOODS_LIST goods_LIST = (GOODS_LIST)msg.obj;
                    		if(!arrayList.contains(goods_LIST.goods_id)){
                    			arrayList.add(goods_LIST.goods_id);
                    			// Example: a total of 36.0 plus a subtotal of "￥12.50" gives 48.5,
                    			// and the footer then shows "￥48.5".
                    			selectedTotal = sum(selectedTotal,Double.parseDouble(goods_LIST.subtotal.toString().split("￥")[1]));
                    			Log.v("cartGoodsId",goods_LIST.goods_id+"add");
                    		}
                    		footer_total.setText("￥"+String.valueOf(selectedTotal));
                    	}
                    	if(msg.arg1==2){
                    		// Deselecting any single item also clears the select-all box.
                    		shop_car_item_quan.setChecked(false);
                    		GOODS_LIST goods_LIST = (GOODS_LIST)msg.obj;
                    		if(arrayList.contains(goods_LIST.goods_id)){
                    			arrayList.remove(goods_LIST.goods_id);
                    			Log.v("cartGoodsId",goods_LIST.goods_id+"sub");
                    			selectedTotal = sub(selectedTotal,Double.parseDouble(goods_LIST.subtotal.toString().split("￥")[1]));
                    		}
                    		footer_total.setText("￥"+String.valueOf(selectedTotal));
                    	}
                    }
                }
            };
            back=(ImageView) this.findViewById(R.id.top_view_back);
            back.setOnClickListener(new OnClickListener(){

    			@Override
    			public void onClick(View v) {
    				finish();
    			}
            	
            });
		
		footer_balance.setOnClickListener(new OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// substring(1) drops the leading currency sign, so "￥48.5" parses as 48.5; any
				// footer text that is not a number after its first character makes parseDouble
				// throw.
				fee_check = Double.parseDouble(footer_total.getText().toString().trim().substring(1));
                // An empty selection only shows a toast, and no address request is sent.
                if(arrayList.size()<=0){
                	UiTools.showImageToast("", "请选择要付款的商品", R.drawable.icon_toast, C0_ShoppingCartActivityNew.this).show();
                    return;
                }else{
                	addressModel.getAddressList();
                }
			}
		});
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
	}
		/**
		 * Both helpers go through BigDecimal built from Double.toString, so 0.1 + 0.2 gives 0.3
		 * instead of 0.30000000000000004.
		 */
		public double sub(double v1, double v2){
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
			BigDecimal b2 = new BigDecimal(Double.toString(v2));
				return b1.subtract(b2).doubleValue();
	   }
		public double sum(double v1, double v2){
			BigDecimal b1 = new BigDecimal(Double.toString(v1));
			BigDecimal b2 = new BigDecimal(Double.toString(v2));
				return b1.add(b2).doubleValue();
	   }

    /**
     * 更新界面
     */
    public void setShopCart() {
        if(shoppingCartModel.goods_list.size() != 0) {
            shop_car_isnot.setVisibility(View.VISIBLE);
            shop_car_null.setVisibility(View.GONE);

        	// Each reload selects every item again and resets the total to the cart total,
        	// whatever was selected before.
        	arrayList.clear();
		 	for (final GOODS_LIST goods_LIST : shoppingCartModel.goods_list) {
        		arrayList.add(goods_LIST.goods_id);
					Log.v("cartGoodsId",goods_LIST.goods_id);
            	}
		 	selectedTotal = Double.parseDouble(shoppingCartModel.total.goods_price.split("￥")[1]);
          
        	// The adapter is built once around the model's goods_list and reused on later reloads.
        	if(shopCarAdapter == null)
            {
                shopCarAdapter = new C0_ShoppingCartAdapterNew(this, shoppingCartModel.goods_list);
            }
            shopCarAdapter.init();
            xlistView.setAdapter(shopCarAdapter);
            shopCarAdapter.notifyDataSetChanged();
       
            footer_balance.setEnabled(true);
            // Without this handler the adapter's quantity, delete and selection messages would not
            // reach this activity.
            shopCarAdapter.parentHandler = messageHandler;
        } else {
            shop_car_null.setVisibility(View.VISIBLE);
            shop_car_isnot.setVisibility(View.GONE);
          
            // An empty cart also refreshes the cart count shown on the tabs.
            TabsFragment.setShoppingcartNum();
        }

}
    
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// Each model reports every finished request here, and the URL suffix tells which request
		// it was.
		if(url.endsWith("/cart/list"))
		{
			// Ends the pull-to-refresh animation before the list is redrawn.
			xlistView.stopRefresh();
			xlistView.setRefreshTime();
			setShopCart();
		} else if (url.endsWith("/cart/delete")) {
			// After a delete or update the list is cleared and fetched again, so the screen shows
			// the server's state.
			updataCar();
		} else if (url.endsWith("/cart/update")) {
			updataCar();
		}else if (url.endsWith("/flow/checkOrder")) {

        } else if(url.endsWith("/address/list")) {
        	 if(arrayList.size()<=0){
             	UiTools.showImageToast("", "请选择要付款的商品", R.drawable.icon_toast, C0_ShoppingCartActivityNew.this).show();
            	 }else if(fee_check< 18 && arrayList.size()!=0){
            		 new OwnAlertDialog(this).builder()
             		.setMsg("您还没有达到满18元送货上门 的要求")
             		.setPositiveButton("哦，不了", new OnClickListener() {
      							
      							@Override
      							public void onClick(View v) {
      								if (addressModel.addressList.size() != 0) {
                       	        		  // The ids are joined with commas and the trailing comma
                       	        		  // is cut: ["12","15"] becomes "12,15," and then "12,15".
                       	        		  StringBuilder sb = new StringBuilder();
                           	              for(final String goods_LIST : arrayList) {
                       	        				sb.append(goods_LIST);
                       	        				sb.append(",");
                       	        				Log.v("checkoutIds", sb.toString());
                       	        			}
                       	        		    sb.delete(sb.length()-1, sb.length());
                       	                     Intent intent = new Intent(C0_ShoppingCartActivityNew.this, C1_CheckOutActivity.class);
                       	                     intent.putExtra("goods_id",sb.toString());
                       	                     startActivity(intent);
                       	                     finish();
                       	                 }else {
                       	                     Intent intent = new Intent(C0_ShoppingCartActivityNew.this, F1_NewAddressActivity.class);
                       	                     startActivity(intent);
                       	                     overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                       	                 }
      							}
      						}).setNegativeButton("继续逛逛", new OnClickListener() {

      							@Override
      							public void onClick(View v) {
      									Intent intent = new Intent();
      			                    intent.setClass(C0_ShoppingCartActivityNew.this, EcmobileMainActivity.class);
      			                    startActivity(intent);
      							}
      						}).show();

            }else if(fee_check >= 18 && arrayList.size()!=0){
            	
            	 // At 18 or more checkout proceeds directly, using the same id joining and the
            	 // same address check as the dialog path.
            	 if(addressModel.addressList.size() != 0) {
            		StringBuilder sb = new StringBuilder();
            		for(final String goods_LIST : arrayList) {
            				sb.append(goods_LIST);
            				sb.append(",");
            				Log.v("checkoutIds", sb.toString());
            		}
            		
            		// The size check above guarantees at least one id, so there is always a
            		// trailing comma to remove.
            		sb.delete(sb.length()-1, sb.length());
                    Intent intent = new Intent(C0_ShoppingCartActivityNew.this, C1_CheckOutActivity.class);
                    intent.putExtra("goods_id",sb.toString());
                    startActivity(intent);
                    // The cart screen closes once checkout starts.
                    finish();
                }else {
                    Intent intent = new Intent(C0_ShoppingCartActivityNew.this, F1_NewAddressActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        }
		   else if (url.endsWith("/pai/ecmobilePay")) {
			Intent intent = new Intent(C0_ShoppingCartActivityNew.this, PayWebActivity.class);
			String data;
			 try {
				 // The response's "data" string is passed to the pay page as its "html" extra; on
				 // a JSON error the page still opens, only without the extra.
				 data = jo.getString("data").toString();
				 intent.putExtra("html", data);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
            
			startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
    private MyDialog mDialog;
    public void updataCar() {
    	// The list is emptied before the request so the reload does not append to the old items.
    	shoppingCartModel.goods_list.clear();
    	shoppingCartModel.cartList();
    }

	@Override
	public void onRefresh(int id) {
		shoppingCartModel.cartList();
	}

	@Override
	public void onLoadMore(int id) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Resources resource = (Resources) getBaseContext().getResources();
		String pay_successful = resource.getString(R.string.successful_operation);
	    String payornot = resource.getString(R.string.pay_or_not);
		String buy_cart = resource.getString(R.string.personal_center);
		
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from request code 1 reloads the cart.
        if (requestCode == 1) {
        	shoppingCartModel.cartList();
        }
	}
	@Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back to the front the cart is fetched again.
        if(shoppingCartModel !=null) {
        	shoppingCartModel.cartList();
        }
        
        // Umeng page and session tracking runs only when a key is configured, and onPause ends it
        // under the same condition.
        if (EcmobileManager.getUmengKey(this) != null) {
            //友盟统计
            MobclickAgent.onPageStart("ShopCart");
            MobclickAgent.onResume(this, EcmobileManager.getUmengKey(this),"");
        }
    }
      /**
       * Confirming sends the delete, and its response reloads the cart; cancelling leaves the item
       * and its quantity unchanged.
       */
      public void showDailog(final int rec_id){
    	  
		  new OwnAlertDialog(this).builder()
					.setMsg("是否删除此商品")
					.setPositiveButton("确定", new OnClickListener() {
						
							@Override
							public void onClick(View v) {
								shoppingCartModel.deleteGoods(rec_id);
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
      }

	  @Override
	    public void onPause() {
	        super.onPause();
	        if (EcmobileManager.getUmengKey(this) != null) {
	        	MobclickAgent.onPageEnd("ShopCart");
	            MobclickAgent.onPause(this);
	        }
	    }

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			// The title-left button closes the screen with a left-slide animation.
			case R.id.btn_title_left:
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			
			}
	}
}
