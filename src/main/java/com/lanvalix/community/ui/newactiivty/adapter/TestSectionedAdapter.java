/*
 * Feeds a two-level list in which each DiscussModel becomes a section header showing the post's
 * author fields and content, and each entry of its comment list becomes a row beneath it. Section
 * count comes from the size of discussModels, and row count comes from that section's comment
 * list. The first row of every section also carries a zan count label and a collapsible grid
 * backed by a fresh ZanAdapter over that section's zan list. Clicking the label expands the grid,
 * and tvHide collapses it again. Header views and row views each reuse recycled views through
 * holders stored in the view tag.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.newactiivty.Model.DiscussModel;
import com.lanvalix.community.ui.usercenter.SectionedBaseAdapter;
import com.lanvalix.community.ui.widget.LoadableImageView;

import java.util.ArrayList;

//两层listview适配器
public class TestSectionedAdapter extends SectionedBaseAdapter {
	/**
	 * Holds the caller's list itself, not a copy, once the constructor runs, so later changes to
	 * that list show up on the next bind.
	 */
	private ArrayList<DiscussModel> discussModels = new ArrayList<DiscussModel>();
	private Context context;
	/**
	 * A null result is stored as is and fails with a NullPointerException at the first
	 * getSectionCount call.
	 */
	public TestSectionedAdapter(ArrayList<DiscussModel> result,Context cont) {
		discussModels = result;
		context = cont;
	}

	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return discussModels.size();
	}

	@Override
	public int getCountForSection(int section) {
		// getCommentModels must be non-null for every section. A section with no comments yields
		// zero rows, so its zan label and grid, which live on row 0, never appear.
		return discussModels.get(section).getCommentModels().size() ;
	}

	@Override
	public View getItemView(final int section, int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder;
		// Inflates with no parent and caches every lookup in a ViewHolder1 tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_comment_list_item, null);
			viewHolder = new ViewHolder1();
			viewHolder.loadImageView = (LoadableImageView) convertView.findViewById(R.id.list_comment_pic);
			viewHolder.tvLevel = (TextView) convertView.findViewById(R.id.tv_user_comment_level);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_comment_name);
			viewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_user_comment_sex);
			viewHolder.txTime = (TextView) convertView.findViewById(R.id.tv_user_comment_time);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_user_comment_content);
			viewHolder.ll_headview = (LinearLayout) convertView.findViewById(R.id.ll_headview);
			viewHolder.headview_gridview = (GridView) convertView.findViewById(R.id.headview_gridview);
			viewHolder.tvHide = (TextView) convertView.findViewById(R.id.tv_hide_zan);
			viewHolder.tv_zan_number = (TextView) convertView.findViewById(R.id.tv_zan_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder1) convertView.getTag();
		}
		// Only a section's first comment row shows the zan controls. For example, a section with 3
		// comments and 5 zan entries shows the label with 5 on row 0, while rows 1 and 2 hide both
		// the label and the grid.
		if(position == 0){
			viewHolder.tv_zan_number.setVisibility(View.VISIBLE);
			// Each bind restarts collapsed, so a recycled view that was left expanded comes back
			// closed.
			viewHolder.ll_headview.setVisibility(View.GONE);
			viewHolder.tv_zan_number.setText	(discussModels.get(section).getZanModels().size() +"人赞过");
			// The anonymous listeners need a final reference. They capture the holder of this
			// particular convertView, so clicks toggle only that row's views.
			final ViewHolder1 holder = viewHolder;
			viewHolder.tv_zan_number.setOnClickListener(new View.OnClickListener() {//展开赞列表
				
				@Override
				public void onClick(View v) {
					holder.ll_headview.setVisibility(View.VISIBLE);
					holder.tv_zan_number.setVisibility(View.GONE);
				}
			});
			// A new ZanAdapter is created on every bind of row 0 and takes the section's zan list
			// by reference.
			ZanAdapter zanAdapter = new ZanAdapter(context);
			zanAdapter.setDataSource(discussModels.get(section).getZanModels());
			
			viewHolder.headview_gridview.setAdapter(zanAdapter);
			viewHolder.tvHide.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.tv_zan_number.setVisibility(View.VISIBLE);
					holder.ll_headview.setVisibility(View.GONE);
				}
			});
		} else {
			// Both views are hidden here as well, because a recycled view that last served as a
			// row 0 would otherwise keep its label or grid visible.
			viewHolder.tv_zan_number.setVisibility(View.GONE);
			viewHolder.ll_headview.setVisibility(View.GONE);
		}
		// The avatar gets a fixed drawable background; no image is read from the comment model.
		viewHolder.loadImageView.setBackgroundResource(R.drawable.ic_launcher);
		viewHolder.tvLevel.setText(discussModels.get(section).getCommentModels().get(position).getLevel());
		viewHolder.tvName.setText(discussModels.get(section).getCommentModels().get(position).getName());
		
		viewHolder.tvSex.setText(discussModels.get(section).getCommentModels().get(position).getSex());
		viewHolder.txTime.setText(discussModels.get(section).getCommentModels().get(position).getTime());
		viewHolder.tvContent.setText(discussModels.get(section).getCommentModels().get(position).getContent());
		
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Binds the header from the DiscussModel at the section index itself, with the same
		// recycle-and-tag pattern but using ViewHolder.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_user_discuss_item, null);
			viewHolder = new ViewHolder();
			viewHolder.loadImageView = (LoadableImageView) convertView.findViewById(R.id.user_discuss_pic);
			viewHolder.tvLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_user_sex);
			viewHolder.txTime = (TextView) convertView.findViewById(R.id.tv_user_time);
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_user_attend_number);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_user_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.loadImageView.setBackgroundResource(R.drawable.ic_launcher);
		viewHolder.tvLevel.setText(discussModels.get(section).getLevel());
		viewHolder.tvName.setText(discussModels.get(section).getName());
		
		 viewHolder.tvSex.setText(discussModels.get(section).getSex());
		viewHolder.txTime.setText(discussModels.get(section).getTime());
		viewHolder.tvNumber.setText(discussModels.get(section).getActNum());
		viewHolder.tvContent.setText(discussModels.get(section).getContent());
		return convertView;
	}

	/**
	 * Caches the header views found in the discuss item layout.
	 */
	class ViewHolder {
		private LoadableImageView loadImageView;
		private TextView tvLevel;
		private TextView tvName;
		private TextView tvSex;
		private TextView txTime;
		private TextView tvContent;
		private TextView tvNumber;
	}
	/**
	 * Caches the comment row views, including the zan label, the expandable container, its grid
	 * and the hide control.
	 */
	class ViewHolder1{
		private LoadableImageView loadImageView;
		private TextView tvLevel;
		private TextView tvName;
		private TextView tvSex;
		private TextView txTime;
		private TextView tvContent;
		private LinearLayout ll_headview;
		private TextView tvHide;
		private GridView headview_gridview;
		private TextView tv_zan_number;
		private TextView tvNumber;
	}
}
