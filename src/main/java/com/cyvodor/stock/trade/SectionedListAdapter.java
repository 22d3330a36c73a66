package com.cyvodor.stock.trade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of sections, each a header row followed by its rows, laid out flat for a ListView.
 */
public abstract class SectionedListAdapter extends BaseAdapter {

	public abstract int getSectionCount();

	public abstract int getSectionRowCount(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	public abstract Object getChild(int section, int row);

	public abstract long getChildId(int section, int row);

	public abstract View getChildView(int section, int row, View convertView, ViewGroup parent);

	/** {section, row} of a flat position; row -1 is the section's header. */
	private int[] locate(int position) {
		int sections = getSectionCount();
		for (int section = 0; section < sections; section++) {
			int rows = getSectionRowCount(section);
			if (position <= rows) {
				return new int[] { section, position - 1 };
			}
			position -= rows + 1;
		}
		return new int[] { -1, -1 };
	}

	public int getCount() {
		int count = 0;
		for (int section = 0, n = getSectionCount(); section < n; section++) {
			count += getSectionRowCount(section) + 1;
		}
		return count;
	}

	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? null : getChild(at[0], at[1]);
	}

	public long getItemId(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? -1 : getChildId(at[0], at[1]);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent) : getChildView(at[0], at[1], convertView, parent);
	}
}
