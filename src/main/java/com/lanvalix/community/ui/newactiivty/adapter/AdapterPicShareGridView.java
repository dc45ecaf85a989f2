/*
 * Feeds a grid with picture tiles built from a list of strings. Each entry is a path that is
 * turned into a full file-server URL and loaded into an image view, while the entry "add" yields a
 * separate tile layout instead.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterPicShareGridView extends BaseAdapter {

	private List<String> array = new ArrayList<String>();
	private Context context;
	private boolean isJustShow = false;

	public AdapterPicShareGridView(Context ctx, List<String> array) {
		super();
		this.context = ctx;
		this.array = array;
	}

	public void setShowFalse() {
		isJustShow = true;
	}

	@Override
	public int getCount() {
		return array.size();
	}

	@Override
	public Object getItem(int position) {
		return array.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Image rows keep their LoadableImageView as the view tag, but the "add" tile is inflated
		// fresh with no tag, so when it is later recycled for an image the null-tag check forces a
		// new inflate rather than reusing it.
		if (!"add".equals(array.get(position))) {
			LoadableImageView img = null;
			if (v == null || v.getTag() == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.layout_item_pic_new, null);
				img = (LoadableImageView) v.findViewById(R.id.img);
				v.setTag(img);
			} else {
				img = (LoadableImageView) v.getTag();
			}
			String url = array.get(position);
			img.load(ConstantsUtil.getFileServerUrl(url));
		} else {
			// The add tile layout depends on list size, counting the "add" entry itself: up to six
			// entries use layout_item_pic_2, and seven or more use layout_item_pic_3.
			if (array.size() <=6) {
				v = LayoutInflater.from(context).inflate(
						R.layout.layout_item_pic_2, null);
			}else {
				v = LayoutInflater.from(context).inflate(
						R.layout.layout_item_pic_3, null);
			}
			
		}
		return v;
	}

}
