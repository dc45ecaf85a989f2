/*
 * Feeds a list view with one row per Address, each showing only the address name. Rows are
 * recycled, and a ViewHolder kept in each row's tag means the name TextView is looked up only once
 * per inflated row.
 */
package com.lanvalix.community.ui.appreciation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Address;

import java.util.ArrayList;

/**
 * List adapter showing the names of a list of Address (provinces, cities, districts, streets).
 */
public class ActCommonAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Address> addresses;

	public ActCommonAdapter(Context context, ArrayList<Address> list) {
		this.context = context;
		// The list is kept by reference, so changes the caller makes to it appear after
		// notifyDataSetChanged.
		addresses = list;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the list order rather than the address.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available. A new row is inflated and its
		// holder is stored in the tag; otherwise the holder saved earlier is read back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_address, null);
			viewHolder.textview = (TextView) convertView.findViewById(R.id.tv_common_address_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textview.setText(addresses.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView textview;
	}
}
