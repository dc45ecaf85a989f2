/*
 * Adapter over two parallel string lists that shows a phone number and an award name on each row.
 */
package com.lanvalix.community.ui.appreciation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;

import java.util.ArrayList;

/*
  用于秒杀兑奖的适配器
 */
public class ActMxAdapter extends BaseAdapter {
	private ArrayList<String> phoneList = new ArrayList<String>();
	private ArrayList<String> goodList = new ArrayList<String>();
	private Context context;

	public ActMxAdapter(ArrayList<String> phone, ArrayList<String> good,
			Context context) {
		super();
		// Both lists are kept as given, replacing the initial empty ones. goodList must be at
		// least as long as phoneList, since the row count comes from phoneList alone.
		this.phoneList = phone;
		this.goodList = good;
		this.context = context;
	}

	@Override
	public int getCount() {
		return phoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, and getItem returns only the phone string.
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_mx_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView
					.findViewById(R.id.tv_phone_number);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.tv_award_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView1.setText(phoneList.get(postion));
		viewHolder.textView2.setText(goodList.get(postion));
		return convertView;
	}

	class ViewHolder {
		private TextView textView1;
		private TextView textView2;

	}

}
