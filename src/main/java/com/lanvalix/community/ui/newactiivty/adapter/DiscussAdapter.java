/*
 * Drives an expandable list in which each group row shows one discussion's author and text, and
 * each child row shows that discussion's likes in a grid and its comments in a nested list.
 * setDiscussModel supplies the data and must precede drawing. Child rows build a fresh ZanAdapter
 * and CommentAdapter on every bind, so the nested views always reflect the current model lists.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.newactiivty.Model.DiscussModel;
import com.lanvalix.community.ui.widget.LoadableImageView;

import java.util.ArrayList;

public class DiscussAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Caches the views of a child row: the header layout, the like grid, the like count and the
	 * nested comment list.
	 */
	class ViewHolder1 {
		 private LinearLayout ll_headview;
		 private GridView headview_gridview; 
		 private ListView listView; 
		 private TextView tv_zan_number;// 几人赞过 
	}
	
	private Context context;
	private ArrayList<DiscussModel> discussModels=new ArrayList<DiscussModel>();
	public DiscussAdapter(Context context) {
		this.context = context;
	}

	public void setDiscussModel(ArrayList<DiscussModel> discussModels){
		this.discussModels = discussModels;
	}
	
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return discussModels.get(groupPosition).getCommentModels().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_comment, null);
			viewHolder = new ViewHolder1();
			viewHolder.ll_headview = (LinearLayout) convertView.findViewById(R.id.ll_headview);
			viewHolder.headview_gridview = (GridView) convertView.findViewById(R.id.headview_gridview);
			viewHolder.tv_zan_number = (TextView) convertView.findViewById(R.id.tv_zan_number);
			viewHolder.listView = (ListView) convertView.findViewById(R.id.main_comment_list);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder1) convertView.getTag();
		}
		
		// childPosition is not used: each child row of a group binds the group's whole like and
		// comment lists, and a group with no comments has zero children, so its likes are not
		// shown.
		ZanAdapter zanAdapter = new ZanAdapter(context);
		zanAdapter.setDataSource(discussModels.get(groupPosition).getZanModels());
		viewHolder.headview_gridview.setAdapter(zanAdapter);
		// The like count text is the list size followed by a fixed suffix, e.g. 5 likes give
		// "5人赞过".
		viewHolder.tv_zan_number.setText(discussModels.get(groupPosition).getZanModels().size()+"人赞过");
		
		
		// The one-argument constructor leaves isshare false, and the null like string hides the
		// nested list's header text, so deleting from here uses the discussion-comment endpoint.
		CommentAdapter commentAdapter = new CommentAdapter(context);
		commentAdapter.setDataSource(discussModels.get(groupPosition).getCommentModels(), null);
		viewHolder.listView.setAdapter(commentAdapter);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return discussModels.get(groupPosition).getCommentModels().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return discussModels.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return discussModels.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Recycling assumes that any convertView passed in was made here and tagged with this
		// class's ViewHolder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_user_discuss_item, null);
			viewHolder  =  new ViewHolder();
			viewHolder.loadImageView =  (LoadableImageView) convertView.findViewById(R.id.user_discuss_pic);
			viewHolder.tvLevel=(TextView) convertView.findViewById(R.id.tv_user_level);
			viewHolder.tvName=(TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tvSex=(TextView) convertView.findViewById(R.id.tv_user_sex);
			viewHolder.txTime=(TextView) convertView.findViewById(R.id.tv_user_time);
			viewHolder.tvNumber=(TextView) convertView.findViewById(R.id.tv_user_attend_number);
			viewHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_user_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The avatar view gets the launcher icon as its background rather than a loaded picture,
		// and sex is shown as raw text, unlike in the comment rows.
		viewHolder.loadImageView.setBackgroundResource(R.drawable.ic_launcher);
		viewHolder.tvLevel.setText(discussModels.get(groupPosition).getLevel());
		viewHolder.tvName.setText(discussModels.get(groupPosition).getName());
		viewHolder.tvSex.setText(discussModels.get(groupPosition).getSex());
		viewHolder.txTime.setText(discussModels.get(groupPosition).getTime());
		viewHolder.tvNumber.setText(discussModels.get(groupPosition).getActNum());
		viewHolder.tvContent.setText(discussModels.get(groupPosition).getContent());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable, so the expandable list reports no child clicks for them.
		return false;
	}
	
	/**
	 * Holds the views of a group row; tvNumber shows the discussion's getActNum value.
	 */
	class ViewHolder {
		private LoadableImageView loadImageView;
		private TextView tvLevel;
		private TextView tvNumber;
		private TextView tvName;
		private TextView tvSex;
		private TextView txTime;
		private TextView tvContent;
	}

}
