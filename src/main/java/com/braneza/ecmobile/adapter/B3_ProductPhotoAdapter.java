/*
 * Feeds a list view from a list of PHOTO, one row per photo. Each photo's url is loaded into the
 * row's image through the shared ImageLoader with the app's display options, and a recycled row
 * only gets its image reloaded.
 */
package com.braneza.ecmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braneza.ecmobile.protocol.PHOTO;
import com.lanvalix.community.BCApplication;
import com.lanvalix.community.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of goods pictures, each at its full size url.
 */
public class B3_ProductPhotoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as the reference the caller passed in, so the caller's later changes to the list are
	 * what the adapter reads.
	 */
	private ArrayList<PHOTO> dataList;

	public B3_ProductPhotoAdapter(Context context, ArrayList<PHOTO> dataList) {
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
		// The position serves as the id, so ids follow rows, not photos, when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so layout params on the item root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.b3_product_photo_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.b3_photo_image);
		ImageLoader.getInstance().displayImage(dataList.get(position).url, image, BCApplication.options);
		return convertView;
	}
}
