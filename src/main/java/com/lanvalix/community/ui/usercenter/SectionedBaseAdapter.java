/*
 * Flattens sections into one list of rows: each section takes one header row followed by its
 * items. Every position is mapped back to a section and an index within it by walking the section
 * counts from the start. Subclasses supply only counts, items and views; the final methods here do
 * the mapping.
 */
package com.lanvalix.community.ui.usercenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器: 每组先一行组头, 再是组内各行。子类按(组, 组内位置)提供数据和视图。
 * 组头和组内行是不同的视图类型, 所以复用的convertView不会混用。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	@Override
	public final int getCount() {
		// Example: section sizes 2 and 3 give 2+1+3+1 = 7 rows, with a header at 0, items at 1-2,
		// a header at 3 and items at 4-6.
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i);
			count++; // 组头
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		// Header positions reach the subclass with position -1.
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeader(position)) {
			return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
		}
		return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getSectionForPosition(int position) {
		int sectionStart = 0;
		// Each lookup calls getCountForSection once for every earlier section, so its cost grows
		// with the section count.
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		// A position past the last row falls back to section 0.
		return 0;
	}

	/** 组内位置; 组头为-1 */
	public int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				// The -1 skips the header row. With sizes 2 and 3, position 4 is section 1, index
				// 0, and position 3 gives -1.
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		return 0;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == sectionStart) {
				return true;
			} else if (position < sectionStart) {
				return false;
			}
			sectionStart += getCountForSection(i) + 1;
		}
		return false;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
