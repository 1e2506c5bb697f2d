/*
 * A single-choice list of reminder options drawn in item_lv_sport rows. Each row shows its text
 * and a checked or unchecked sign, and only the row at selectedPosition is checked. Callers change
 * the choice with setSelectedPosition and must then refresh the list before the images change.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.android.R;

/**
 * Reminder choices, the selected row checked.
 */
public class lvSetAttentionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] items;
	/**
	 * -1 means no choice has been made, since no row position is negative.
	 */
	private int selectedPosition = -1;

	public lvSetAttentionAdapter(Context context, String[] items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
	}

	public void setSelectedPosition(int position) {
		// Only stores the index; rows are redrawn when getView runs again. For example,
		// setSelectedPosition(2) followed by notifyDataSetChanged checks the third row and
		// unchecks the rest.
		selectedPosition = position;
	}

	public int getCount() {
		return items.length;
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
			convertView = mInflater.inflate(R.layout.item_lv_sport, null);
			holder.txtSport = (TextView) convertView.findViewById(R.id.txtSport);
			holder.imgSign = (ImageView) convertView.findViewById(R.id.imageSign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txtSport.setText(items[position]);
		// Set on every bind, checked or not, so a recycled row that was checked before is reset.
		holder.imgSign.setImageResource(position == selectedPosition ? R.drawable.set_check : R.drawable.set_uncheck);
		return convertView;
	}

	private final class ViewHolder {
		private TextView txtSport;
		private ImageView imgSign;
	}
}
