/*
 * A plain list of names that reuses the item_lv_sport row layout; the sign image is hidden once,
 * when a row is first inflated.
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
 * List of sport names, without the sign image.
 */
public class lvSportAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] names;

	public lvSportAdapter(Context context, String[] names) {
		mInflater = LayoutInflater.from(context);
		this.names = names;
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		// Always null; the names array the caller supplied is the only way to get a row's value.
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
			// Hidden only at inflation: a row recycled through this list keeps the GONE state it
			// was given here.
			convertView.findViewById(R.id.imageSign).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position runs from 0 to names.length - 1, the range that getCount allows.
		holder.txtSport.setText(names[position]);
		return convertView;
	}

	private final class ViewHolder {
		private TextView txtSport;
	}
}
