/*
 * Supplies grid cells for a list of ZanModel, taking the count and items from the list handed to
 * setDataSource. Each cell reuses a recycled view whose holder caches its image view.
 * TestSectionedAdapter builds one of these for each section's first comment row.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.newactiivty.Model.ZanModel;
import com.lanvalix.community.ui.widget.LoadableImageView;

import java.util.ArrayList;

//活动详情红的gridview的adpa
public class ZanAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ZanModel> zanModels = new ArrayList<ZanModel>();
	public ZanAdapter(Context context){
		this.context = context;
	}
	/**
	 * Replaces the reference without copying; null makes getCount throw.
	 */
	public void setDataSource(ArrayList<ZanModel> dataSource){
		zanModels = dataSource;
	}
	@Override
	public int getCount() {
		return zanModels.size();
	}

	@Override
	public Object getItem(int position) {
		return zanModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
			ViewHodler viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.layout_main_zan_gridview_item, null);
				viewHolder = new ViewHodler();
				viewHolder.img = (LoadableImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHodler) convertView.getTag();
			}
			
			// Every cell receives the same drawable background; no field of the ZanModel at this
			// position is read.
			viewHolder.img.setBackgroundResource(R.drawable.ic_launcher);
			
			
			return convertView;
		}

		class ViewHodler {
			
			LoadableImageView img;
		}

}
