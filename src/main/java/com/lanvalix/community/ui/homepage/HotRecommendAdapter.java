/*
 * Shows a list of activity models as rows built from layout_hotrecommend, each with the model's
 * picture and title. The picture path is turned into a full address with
 * ConstantsUtil.getFileServerUrl and handed to LoadableImageView.load. The backing list is swapped
 * by setDataSource, and getView reads it by position. Row views are reused through a ViewHolder
 * kept in each view's tag, so each row does the findViewById lookups only once.
 */
package com.lanvalix.community.ui.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.newactiivty.Model.ActivityNewModel;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;

import java.util.ArrayList;

/**
 * Title: HotRecommendAdapter
 */
public class HotRecommendAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before any data is set. setDataSource replaces this
	 * reference with the caller's list rather than copying it, and it must not be null because
	 * getCount calls size() on it.
	 */
	private ArrayList<ActivityNewModel> activityNewModels=new ArrayList<ActivityNewModel>();
	
	public HotRecommendAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Does not refresh the view itself; the caller must call notifyDataSetChanged after setting
	 * new data.
	 */
	public void setDataSource(ArrayList<ActivityNewModel> result){
		activityNewModels=result;
	}

	@Override
	public int getCount() {
		return activityNewModels.size();
	}

	@Override
	public Object getItem(int position) {
		return activityNewModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
		// A new row is inflated and its holder stored as the tag; a recycled row gets its holder
		// back from the tag instead.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.layout_hotrecommend, null);
			viewHolder=new ViewHolder();	
			viewHolder.imageView=(LoadableImageView)convertView.findViewById(R.id.img_activity);
			viewHolder.textView=(TextView)convertView.findViewById(R.id.tv_hot_title);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// An empty picture or title leaves that view as it was, which on a recycled row is the
		// previous item's content.
		if(!TextUtils.isEmpty(activityNewModels.get(postion).getPic())){
			viewHolder.imageView.load(ConstantsUtil.getFileServerUrl(activityNewModels.get(postion).getPic()));
		}
		if(!TextUtils.isEmpty(activityNewModels.get(postion).getTitle())){
			viewHolder.textView.setText(activityNewModels.get(postion).getTitle());
		}
		return convertView;
	}
	
	class ViewHolder{
		LoadableImageView imageView;
		TextView textView;
	}

}
