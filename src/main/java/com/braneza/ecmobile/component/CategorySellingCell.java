/*
 * Fills up to three slot containers with goods from one CATEGORYGOODS: each slot is emptied, then
 * gets a freshly inflated goods view if the category has goods at that index. Subclasses change
 * the slot ids, the price text and what the picture does through three protected hooks, which
 * bindData calls for each filled slot. bindData can be called again with new data, since it always
 * clears first.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ecmobile.protocol.CATEGORYGOODS;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A home-page cell of one goods category: three slots (good_cell_one/two/three), each showing one
 * goods' picture, name and price; a slot without goods stays empty.
 */
public class CategorySellingCell extends LinearLayout {

	public CategorySellingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hook for subclasses; the array length decides how many goods are shown, and goods past it
	 * are ignored.
	 */
	protected int[] getSlotIds() {
		return new int[] { R.id.good_cell_one, R.id.good_cell_two, R.id.good_cell_three };
	}

	public void bindData(CATEGORYGOODS category) {
		int[] slotIds = getSlotIds();
		for (int i = 0; i < slotIds.length; i++) {
			ViewGroup slot = (ViewGroup) findViewById(slotIds[i]);
			// Clearing first keeps a rebind from stacking new goods views on top of old ones.
			slot.removeAllViews();
			// Example: a category with 2 goods fills slots 0 and 1 and leaves slot 2 empty.
			if (i >= category.goods.size()) {
				continue;
			}
			SIMPLEGOODS goods = category.goods.get(i);
			// Inflated against the slot but not attached, so the slot's layout params apply;
			// addView attaches it below.
			View item = LayoutInflater.from(getContext()).inflate(R.layout.shop_cell_goods, slot, false);
			ImageView photo = (ImageView) item.findViewById(R.id.shop_cell_photo);
			ImageLoader.getInstance().displayImage(goods.img.thumb, photo, BCApplication.options);
			((TextView) item.findViewById(R.id.shop_cell_goods_name)).setText(goods.name);
			((TextView) item.findViewById(R.id.shop_cell_price)).setText(getPrice(goods));
			bindGoods(photo, goods);
			slot.addView(item);
		}
	}

	protected String getPrice(SIMPLEGOODS goods) {
		return goods.shop_price;
	}

	/**
	 * Does nothing here, so plain cells have no tap action on the picture.
	 */
	protected void bindGoods(View photo, SIMPLEGOODS goods) {
	}
}
