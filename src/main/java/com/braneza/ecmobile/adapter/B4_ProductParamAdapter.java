/*
 * Feeds a list view with one row per PROPERTY, writing its name and value into two text views.
 * Reused row views are rewritten in full, so no text from an earlier row is left behind.
 */
package com.braneza.ecmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.ecmobile.protocol.PROPERTY;
import com.lanvalix.community.R;

import java.util.ArrayList;

/**
 * Rows of goods parameters: name and value.
 */
public class B4_ProductParamAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list object the caller passed in; the adapter only reads it.
	 */
	private ArrayList<PROPERTY> dataList;

	public B4_ProductParamAdapter(Context context, ArrayList<PROPERTY> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.b4_product_param_item, null);
		}
		// Both texts are set on every call, because a recycled row still holds the previous
		// property's texts.
		PROPERTY property = dataList.get(position);
		((TextView) convertView.findViewById(R.id.b4_param_name)).setText(property.name);
		((TextView) convertView.findViewById(R.id.b4_param_value)).setText(property.value);
		return convertView;
	}
}
