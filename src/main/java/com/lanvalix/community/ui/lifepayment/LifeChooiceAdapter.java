/*
 * Grid adapter that shows each City's name in a widget_life_chooice_item cell. Each cell is
 * inflated once and reused when it is recycled.
 */
package com.lanvalix.community.ui.lifepayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.City;

import java.util.ArrayList;

/**
 * 省、市选择表格的适配器, 每格显示一个City的名字。
 */
public class LifeChooiceAdapter extends BaseAdapter {
	private ArrayList<City> cities;
	private Context context;

	/**
	 * Must be called before the adapter is handed to a view, because getCount reads cities
	 * directly. The list is kept by reference.
	 */
	public void setDataSource(ArrayList<City> cities, Context context) {
		this.cities = cities;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public City getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the cell's layout params from
			// its layout file while leaving attachment to the grid.
			convertView = LayoutInflater.from(context).inflate(R.layout.widget_life_chooice_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.widget_life_chooice_name)).setText(cities.get(position).getName());
		return convertView;
	}
}
