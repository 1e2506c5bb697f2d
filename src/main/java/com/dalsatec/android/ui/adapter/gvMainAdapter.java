/*
 * Bottom-menu grid adapter with five fixed entries, each a label and an icon, one of which is
 * highlighted as selected. setSelectedPosition picks the highlighted index. getView reuses cell
 * views through a tag holder and sizes each cell to the given width and the grid's current height.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.android.R;

public class gvMainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	// 底部菜单
	private int[] names = new int[] {
			R.string.countdown,
			R.string.schedule,
			R.string.sport,
			R.string.venue,
			R.string.more 
	};

	// 底部菜单
	private int[] imgs = new int[] { 
			R.drawable.olympic_clock,
			R.drawable.olympic_schedule, 
			R.drawable.olympic_sport,
			R.drawable.olympic_wikipedia, 
			R.drawable.olympic_more,
			R.drawable.olympic_clock2, 
			R.drawable.olympic_schedule2, 
			R.drawable.olympic_sport2,
			R.drawable.olympic_wikipedia2, 
			R.drawable.olympic_more2 
	};

	// 选择
	private Integer selId = 0;
	
	/**
	 * Read on every getView for the cell height, so cells follow later changes to the grid's
	 * layout height.
	 */
	private GridView gridView;
	
	private int width;

	private Context context;

	public gvMainAdapter(Context context, GridView gridView, int width) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.gridView = gridView;
		this.width = width;
	}

	/**
	 * Only stores the index, which takes effect on the next getView; it doesn't notify the grid
	 * itself.
	 */
	public void setSelectedPosition(Integer selId) {
		this.selId = selId;
	}

	/**
	 * The count comes from names, so the second half of imgs is reached only through the +5 offset
	 * in getView.
	 */
	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_main_bottom, null);

			holder.mTextView = (TextView) convertView
					.findViewById(R.id.mTextView);
			holder.mImageView = (ImageView) convertView
					.findViewById(R.id.mImageView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置名称
		holder.mTextView.setText(names[position]);

		// 设置背景
		if (position == selId) {
			convertView.setBackgroundResource(R.drawable.olympic_bottom_item_bg);
			// imgs holds the five normal icons followed by their selected forms, so when position
			// 2 is selected it uses imgs[7].
			holder.mImageView.setBackgroundResource(imgs[position + 5]);
			holder.mTextView.setTextColor(Color.WHITE);
		} else {
			// A recycled view may carry the highlight from another position, so unselected cells
			// clear the background explicitly.
			convertView.setBackgroundResource(0);
			holder.mImageView.setBackgroundResource(imgs[position]);
			holder.mTextView.setTextColor(context.getResources().getColor(R.color.gvText));
		}

		convertView.setLayoutParams(new AbsListView.LayoutParams(width,
				gridView.getLayoutParams().height));

		return convertView;
	}

	private final class ViewHolder {
		public TextView mTextView;
		public ImageView mImageView;
	}

}
