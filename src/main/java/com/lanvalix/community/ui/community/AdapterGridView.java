/*
 * Feeds a grid with one tile per string in the list: ordinary entries become image tiles that load
 * a file-server URL, and an "add" entry becomes a placeholder tile. The view holder is kept in the
 * tag, and the placeholder's layout depends on how long the list is.
 */
package com.lanvalix.community.ui.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterGridView extends BaseAdapter{
	
	private List<String> array = new ArrayList<String>();
	private Context context;
	/**
	 * Limit compared with the list length to pick the placeholder layout; it stays 4 unless the
	 * three-argument constructor sets it.
	 */
	private int size = 4;
	private boolean isJustShow;
	public AdapterGridView(Context context,List<String> array){
		this.context = context;
		this.array = array;
		
	}
	public AdapterGridView(Context context,List<String> array,int size){
		this.context = context;
		this.array = array;
		this.size = size;
	}
	
	/**
	 * Despite the name, this turns show-only mode on and hides delete icons, but only on tiles
	 * inflated after the call.
	 */
	public void setShowFalse(){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LoadableImageView imageView;
		
		// An entry equal to "add" marks the placeholder tile; any other entry is a path passed to
		// ConstantsUtil.getFileServerUrl.
		if(!"add".equals(array.get(position))){
			// Placeholder views never get a tag, so a recycled placeholder fails this test and a
			// fresh image tile is inflated instead of reused.
			if(convertView == null||convertView.getTag() == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pic, null);
				imageView = (LoadableImageView)convertView.findViewById(R.id.img);
				ImageView imgDelete = (ImageView)convertView.findViewById(R.id.img_delete);
				if(isJustShow){
					imgDelete.setVisibility(View.GONE);
				}else{
					imgDelete.setVisibility(View.VISIBLE);
				}
				
				// The tag holds the image view, so a reused tile skips the lookups and keeps its
				// earlier delete-icon visibility.
				convertView.setTag(imageView);
			}else{
				imageView = (LoadableImageView) convertView.getTag();
			}
			String url = array.get(position);
			imageView.load(ConstantsUtil.getFileServerUrl(url));
		}else{
			// With size 4, a list of four entries including "add" gets layout_item_pic_2, and a
			// list of five gets layout_item_pic_3.
			if(array.size()<= size){
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pic_2, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pic_3, null);
			}		
		}
		
		return convertView;
	}

}
