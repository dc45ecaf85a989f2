/*
 * Binds cart entries (GOODS_LIST) to list rows. It keeps status_boolean, a list with one checked
 * flag per row, and reports each row action to parentHandler as a Message. The owner must fill
 * status_boolean through init or chushihua, at the list's current size, before rows are drawn,
 * because getView reads it by position. parentHandler must be set before any row is tapped.
 * Messages are delivered by calling handleMessage directly, so the handler runs at once on the
 * thread that handled the tap.
 */
package com.braneza.ecmobile.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;
import com.external.activeandroid.util.Log;
import com.braneza.ecmobile.protocol.GOODS_LIST;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class C0_ShoppingCartAdapterNew extends BaseAdapter {
	/**
	 * Holds one flag per position in list, where true means the row is selected. It must be as
	 * long as list, or getView and the checkbox listener fail on the missing index.
	 */
	public ArrayList<Boolean> status_boolean = new ArrayList<Boolean>();
	private LayoutInflater inflater;
	public Handler parentHandler;
	public List<GOODS_LIST> list;
	private Context context;
	/**
	 * Codes put in Message.what so the handler can tell which row action happened.
	 */
	public static int CART_CHANGE_REMOVE = 1;
	public static int CART_CHANGE_MODIFY_ADD = 2;
	public static int CART_CHANGE_CHANGE1 = 3;
	public static int CART_CHANGE_CHANGE2 = 4;
	public static int CART_CHANGE_CHOOICE = 5;
	public static int CART_CHANGE_MODIFY_MIN = 6;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Shared by every row and listener. Each click reloads it from goods_number before use.
	 */
	private int quantity;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public C0_ShoppingCartAdapterNew(Context context,List<GOODS_LIST> list) {
		
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Marks every row selected. Call it again after the list changes size.
	 */
	public void init() {
		status_boolean.clear();
		for (int i = 0; i < list.size(); i++) {
			status_boolean.add(true);
		}
	}
	/**
	 * Marks every row unselected, rebuilding the flags at the list's current size.
	 */
	public void chushihua() {
		status_boolean.clear();
		for (int i = 0; i < list.size(); i++) {
			status_boolean.add(false);
		}
	}
	/**
	 * Passing false does nothing, so the existing flags are kept.
	 */
	public void setAllChooice(boolean isAllChooice){
		if(isAllChooice){
			this.init();
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Together with getItemViewType returning the position, each row gets its own view type, so a
	 * recycled view only comes back for the same position.
	 */
	@Override
	public int getViewTypeCount() {
		return list != null ? list.size() : 1;
	}
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		context.getResources();
		ViewHolder holder = null;
		quantity = 0;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.c0_shopping_cart_cell_new,null);
			holder.totel = (TextView) convertView.findViewById(R.id.shop_car_item_total);
			holder.uncount_tip = (TextView) convertView.findViewById(R.id.shop_car_uncount_tip);
			holder.change = (TextView) convertView.findViewById(R.id.shop_car_item_change);
			holder.image = (ImageView) convertView.findViewById(R.id.shop_car_item_image);
			holder.chooice = (CheckBox) convertView.findViewById(R.id.shop_car_item_quan);
			holder.text = (TextView) convertView.findViewById(R.id.shop_car_item_text);
			holder.property = (EditText) convertView.findViewById(R.id.shop_car_item_property);
			holder.min = (ImageView) convertView.findViewById(R.id.shop_car_item_min);
			holder.sum = (ImageView) convertView.findViewById(R.id.shop_car_item_sum);
			holder.maket = (TextView) convertView.findViewById(R.id.shop_car_item_maket);
			holder.collect_item_layout1 = (LinearLayout) convertView.findViewById(R.id.collect_item_layout1);
			holder.shop_item_sum = (TextView) convertView.findViewById(R.id.shop_item_sum);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GOODS_LIST goods = list.get(position);
		
		final ViewHolder holder1 = holder;
		// The listener is attached before the setChecked calls below. Those calls therefore fire
		// it whenever they change the box state, which updates status_boolean and sends a message
		// during binding.
		holder.chooice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				Log.v("statuschange", "123123"+arg1);
				Message msg = new Message();
				msg.what = CART_CHANGE_CHOOICE;
				// arg1 is 1 for checked and 2 for unchecked, and the row's goods object travels in
				// obj.
				if (arg1) {
					msg.arg1 =  1;
					status_boolean.set(position, true);
				} else {
					msg.arg1 =  2;
					status_boolean.set(position, false);
				}
				msg.obj = goods;
				parentHandler.handleMessage(msg);
			}
		});
		if (status_boolean.get(position)) {
			holder.chooice.setChecked(true);
		} else {
			holder.chooice.setChecked(false);
		}
		// The "high" setting loads thumb and "low" loads small. Any other value, including the
		// default "mind", loads thumb on "wifi" and small on any other netType.
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		String imageType = shared.getString("imageType", "mind");
		if (imageType.equals("high")) {
			imageLoader.displayImage(goods.img.thumb,holder.image,BCApplication.options);
		} else if (imageType.equals("low")) {
			imageLoader.displayImage(goods.img.small,holder.image,BCApplication.options);
		} else {
			String netType = shared.getString("netType", "wifi");
			if (netType.equals("wifi")) {
				imageLoader.displayImage(goods.img.thumb,holder.image,BCApplication.options);
			} else {
				imageLoader.displayImage(goods.img.small,holder.image,BCApplication.options);
			}
		}

		// For example, stock "3" with goods_number "5" greys the row, shows the tip, hides the
		// plus button and forces the box off and unclickable. Empty stock takes the same path.
		// Non-numeric text makes parseInt throw.
		if (!TextUtils.isEmpty(goods.goods_stock) && Integer.parseInt(goods.goods_stock) >= Integer.parseInt(goods.goods_number)) {
			holder.collect_item_layout1.setBackgroundColor(context.getResources().getColor(R.color.new_white));
		} else {
			holder.collect_item_layout1.setBackgroundColor(context.getResources().getColor(R.color.gray_dark_traffic));
			holder.uncount_tip.setVisibility(View.VISIBLE);
			holder.sum.setVisibility(View.INVISIBLE);
			holder.chooice.setChecked(false);
			holder.chooice.setClickable(false);
		}
		
		
		holder.totel.setText(goods.subtotal);
		holder.text.setText(goods.goods_name);
		holder.maket.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG); 
		holder.maket.setText(goods.market_price);
		holder.shop_item_sum.setText(goods.sales+"");
		

		holder.property.setText(goods.goods_number);
		// Runs after the stock check, so a gift row ends up checked even when out of stock.
		if (goods.is_gift.equals("1")) {
			holder.chooice.setChecked(true);
			holder.chooice.setClickable(false);
			
		}
		holder.min.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// For example, "3" shows 2 and sends arg2 = 2. "1" leaves the field unchanged but
				// still sends arg2 = 0. A negative stored number sends nothing.
				quantity = Integer.valueOf(goods.goods_number);
				if (quantity >= 0) {
					if(quantity > 1){
					holder1.property.setText(new StringBuilder(String
								.valueOf(quantity - 1)).toString());
						quantity = quantity - 1;
					}
					else {
						quantity = quantity - 1;
					}
					if (Integer.valueOf(goods.goods_number)!=quantity) {
						Message msg = new Message();
						msg.what = CART_CHANGE_MODIFY_MIN;
						msg.arg1 = Integer.valueOf(goods.rec_id);
						msg.arg2 = Integer.valueOf(quantity);
						parentHandler.handleMessage(msg);
					}
				}
			}
		});
		holder.sum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// For example, "3" shows 4 and sends arg2 = 4. goods_number itself is not changed
				// here, so repeated taps before the list is refreshed resend the same value.
				quantity = Integer.valueOf(goods.goods_number);
				quantity = quantity + 1;
				holder1.property.setText(new StringBuilder(String
						.valueOf(quantity)).toString());
				if (Integer.valueOf(goods.goods_number)!=quantity) {
					Message msg = new Message();
					msg.what = CART_CHANGE_MODIFY_ADD;
					msg.arg1 = Integer.valueOf(goods.rec_id);
					msg.arg2 = Integer.valueOf(quantity);
					
					parentHandler.handleMessage(msg);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag, so the findViewById lookups run only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		private TextView totel;
		public TextView uncount_tip;
		private TextView change;
		private ImageView image;
		private CheckBox chooice;
		
		private TextView text;
		private EditText property;
		private ImageView min;
		private ImageView sum;
		private TextView maket;
		private LinearLayout collect_item_layout1;
		private TextView shop_item_sum;

	}

	

}
