/*
 * Shows UserInfo entries as rows in one of two modes fixed at construction. With the flag true,
 * the number field shows the user's phone next to a phone icon; otherwise it shows how many
 * activities the user joined. setDataSource swaps in the list that getCount, getItem and getView
 * read, and the adapter never notifies its observers itself. Each row trims long names and picks
 * sex-specific drawables. It also toggles two divider images by position.
 */
package com.lanvalix.community.ui.newactiivty.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.ui.newactiivty.Model.UserInfo;
import com.lanvalix.community.ui.widget.LoadableImageView;
import com.lanvalix.community.utils.ConstantsUtil;

import java.util.ArrayList;

//报名列表  和 活动详情的用户列表(增加图片)
public class UserInfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	/**
	 * Set once in the constructor, so every row of one adapter takes the same branch in getView,
	 * and recycled rows stay consistent.
	 */
	private boolean isUser = false;

	public UserInfoAdapter(Context context, boolean flag) {
		this.context = context;
		isUser = flag;
	}

	/**
	 * Keeps the given reference; passing null makes getCount throw.
	 */
	public void setDataSource(ArrayList<UserInfo> dataSource) {
		userInfos = dataSource;
	}

	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int postion) {
		return userInfos.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_main_userinfo_item, null);
			viewHolder = new ViewHolder();
			viewHolder.loadImageView = (LoadableImageView) convertView
					.findViewById(R.id.list_userinfo_pic);
			viewHolder.tvLevel = (TextView) convertView
					.findViewById(R.id.tv_user_info_level);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_user_info_name);
			// The field named tvSex holds an ImageView, and sex is shown through its background
			// drawable rather than text.
			viewHolder.tvSex = (ImageView) convertView
					.findViewById(R.id.tv_user_info_sex);
			viewHolder.txTime = (TextView) convertView
					.findViewById(R.id.tv_user_info_time);
			viewHolder.tvNumber = (TextView) convertView
					.findViewById(R.id.tv_user_info_attendnumber);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_user_info_content);
			viewHolder.tvAge = (TextView) convertView
					.findViewById(R.id.tv_user_info_age);
			viewHolder.ll_userinfo_new = (LinearLayout) convertView
					.findViewById(R.id.ll_userinfo_new);
			viewHolder.imLine = (ImageView) convertView
					.findViewById(R.id.userinfo_line_item);
			viewHolder.imHeadLine = (ImageView) convertView
					.findViewById(R.id.userinfo_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.loadImageView.load(ConstantsUtil
				.getFileServerUrl(userInfos.get(postion).getUserPic()));
		viewHolder.tvLevel.setText(userInfos.get(postion).getLevel());
		// Names longer than four characters are cut to the first four plus "...", so "Alexander"
		// becomes "Alex..." while "Anna" stays whole. A null name throws here.
		if(userInfos.get(postion).getName().length()>4){
			viewHolder.tvName.setText(userInfos.get(postion).getName().substring(0, 4)+"...");
		}else{
			viewHolder.tvName.setText(userInfos.get(postion).getName());
		}
		// Only the exact string "1" selects the first pair of drawables. Any other value,
		// including an empty string, selects the second pair, and a null value throws.
		if (userInfos.get(postion).getSex().equals("1")) {
			viewHolder.tvSex.setBackgroundResource(R.drawable.activity_nan_pic);
			viewHolder.ll_userinfo_new
					.setBackgroundResource(R.drawable.layout_man_new);
		} else {
			viewHolder.tvSex.setBackgroundResource(R.drawable.activity_nv_pic);
			viewHolder.ll_userinfo_new
					.setBackgroundResource(R.drawable.layout_pick_new);
		}
		viewHolder.tvAge.setText(userInfos.get(postion).getAge());
		viewHolder.txTime.setText(userInfos.get(postion).getTime());
		if (isUser) {
			// setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
			// to the minimum size first; without them the icon would not show.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.activity_phone_pic_new);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.tvNumber.setCompoundDrawables(drawable, null, null, null);
			viewHolder.tvNumber.setText(userInfos.get(postion).getUserPhone());
		} else {
			viewHolder.tvNumber.setText("已参加"
					+ userInfos.get(postion).getActNum() + "次活动");
		}
		viewHolder.tvContent.setText(userInfos.get(postion).getContent());
		// The top divider shows only on the first row, and the item divider is hidden only on the
		// last row. For three rows, row 0 shows both dividers, row 1 shows only the item divider,
		// and row 2 shows neither. Both branches set visibility, so recycled views are reset.
		if (postion == 0) {
			viewHolder.imHeadLine.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imHeadLine.setVisibility(View.GONE);
		}
		if (postion == userInfos.size() - 1) {
			viewHolder.imLine.setVisibility(View.GONE);
		} else {
			viewHolder.imLine.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private LoadableImageView loadImageView;
		private TextView tvLevel;
		private TextView tvName;
		private ImageView tvSex;
		private TextView txTime;
		private TextView tvContent;
		private TextView tvNumber;
		private TextView tvAge;
		private LinearLayout ll_userinfo_new;
		private ImageView imLine;
		private ImageView imHeadLine;

	}

}
