/*
 * Tab bar fragment that puts the cart fragment into the activity's shop_fragment_container and
 * shows the cart count on a badge. A static reference to the instance whose view exists lets other
 * code refresh the badge through setShoppingcartNum without holding the fragment. The reference is
 * set when the view is made and cleared when that view is destroyed. The count comes from
 * ShoppingCartModel.cart_goods_num, so the badge changes only when that value was updated and
 * setShoppingcartNum is called afterwards.
 */
package com.braneza.ecmobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ecmobile.model.ShoppingCartModel;
import com.lanvalix.community.R;

/**
 * The shop's tab bar. Its cart tab shows C0_ShoppingCartFragmentNew in the activity's content
 * area and the number of goods in the cart.
 */
public class TabsFragment extends Fragment {
	/**
	 * Null whenever no tab view exists; setShoppingcartNum then does nothing.
	 */
	private static TabsFragment instance;
	private TextView cartNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_tabs, container, false);
		cartNum = (TextView) view.findViewById(R.id.shop_tab_cart_num);
		view.findViewById(R.id.shop_tab_cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCart();
			}
		});
		instance = this;
		// Shows the current count at once, since the count may have been set before this view
		// existed.
		setShoppingcartNum();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a restore the fragment manager brings back the content fragment itself, so it is
		// not replaced again.
		if (savedInstanceState == null) {
			showCart();
		}
	}

	private void showCart() {
		// Skipping when the cart is already shown keeps a repeated tap from rebuilding the cart
		// fragment.
		if (getFragmentManager().findFragmentById(R.id.shop_fragment_container) instanceof C0_ShoppingCartFragmentNew) {
			return;
		}
		getFragmentManager().beginTransaction()
				.replace(R.id.shop_fragment_container, new C0_ShoppingCartFragmentNew()).commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the instance that set the reference clears it, so a newer tab fragment that already
		// took over is kept.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Shows the number of goods of the last cart list on the cart tab (hidden when 0).
	 */
	public static void setShoppingcartNum() {
		if (instance == null) {
			return;
		}
		int num = ShoppingCartModel.cart_goods_num;
		instance.cartNum.setText(String.valueOf(num));
		instance.cartNum.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}
}
