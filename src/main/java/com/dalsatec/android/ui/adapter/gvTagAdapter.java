/*
 * Feeds a GridView from a fixed String array, one text cell per tag, and inflates
 * item_query_tag_gv only when the grid has no view to recycle.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.android.R;

/**
 * Grid of search tags.
 */
public class gvTagAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept as the reference that was passed in, so getCount follows tags.length and a null array
	 * throws in getCount.
	 */
	private String[] tags;

	public gvTagAdapter(Context context, String[] tags) {
		mInflater = LayoutInflater.from(context);
		this.tags = tags;
	}

	public int getCount() {
		return tags.length;
	}

	public Object getItem(int position) {
		// Returns null for every position, so the tag at a position can only be reached through
		// the array the caller supplied.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_query_tag_gv, null);
			holder.txtTag = (TextView) convertView.findViewById(R.id.txtTag);
			// Storing the holder as the view's tag saves the findViewById call when this view is
			// recycled for another position.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position runs from 0 to tags.length - 1, the range that getCount allows.
		holder.txtTag.setText(tags[position]);
		return convertView;
	}

	private final class ViewHolder {
		private TextView txtTag;
	}
}
