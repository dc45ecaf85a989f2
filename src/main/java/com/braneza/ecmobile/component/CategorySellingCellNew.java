/*
 * Variant of CategorySellingCell bound to the trial slot ids. It prints each goods'
 * foretaste_price and makes its picture open B7_FreeUseDetailActivity, while the parent's bindData
 * drives all three hooks.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.braneza.ecmobile.activity.B7_FreeUseDetailActivity;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.lanvalix.community.R;

/**
 * The home-page cell of the free-trial category: the goods show their trial price, and a tap on a
 * goods' picture opens its trial detail.
 */
public class CategorySellingCellNew extends CategorySellingCell {

	public CategorySellingCellNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] getSlotIds() {
		return new int[] { R.id.good_cell_one_try, R.id.good_cell_two_try, R.id.good_cell_three_try };
	}

	@Override
	protected String getPrice(SIMPLEGOODS goods) {
		// Unlike the parent, which shows shop_price as given, a currency sign is prefixed here.
		return "￥" + goods.foretaste_price;
	}

	@Override
	protected void bindGoods(View photo, final SIMPLEGOODS goods) {
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), B7_FreeUseDetailActivity.class);
				// The detail screen is given the goods under the key "good_id".
				intent.putExtra("good_id", goods.goods_id);
				getContext().startActivity(intent);
			}
		});
	}
}
