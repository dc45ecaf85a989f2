/*
 * Adapts a list of CommunityNewModel groups to SectionedBaseAdapter. Each group is a section whose
 * header shows getInitial and whose rows show the names of the Community objects in
 * getCommunities. The list is held by reference, so changes to it show once the list view is
 * refreshed.
 */
package com.lanvalix.community.ui.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalix.community.R;
import com.lanvalix.community.database.model.Community;
import com.lanvalix.community.database.model.CommunityNewModel;

import java.util.ArrayList;

/**
 * 小区选择列表的适配器: 每个首字母一组, 组头显示首字母, 组内每行一个小区名。
 */
public class TestSectionedAdapter extends SectionedBaseAdapter {
	private ArrayList<CommunityNewModel> communityNewModels;

	public TestSectionedAdapter(ArrayList<CommunityNewModel> result) {
		communityNewModels = result;
	}

	@Override
	public Object getItem(int section, int position) {
		// A header position (-1) returns the whole group rather than a single community.
		if (position < 0) {
			return communityNewModels.get(section);
		}
		return communityNewModels.get(section).getCommunities().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		if (position < 0) {
			// Header rows have no community, so they report id -1.
			return -1;
		}
		return ((Community) communityNewModels.get(section).getCommunities().get(position)).getId();
	}

	@Override
	public int getSectionCount() {
		return communityNewModels.size();
	}

	@Override
	public int getCountForSection(int section) {
		return communityNewModels.get(section).getCommunities().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached, so the list can size it; a recycled
			// view only gets new text.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_section_item, parent, false);
		}
		Community community = (Community) communityNewModels.get(section).getCommunities().get(position);
		((TextView) convertView.findViewById(R.id.widget_section_name)).setText(community.getName());
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_section_header, parent, false);
		}
		((TextView) convertView.findViewById(R.id.widget_section_title)).setText(communityNewModels.get(section).getInitial());
		return convertView;
	}
}
