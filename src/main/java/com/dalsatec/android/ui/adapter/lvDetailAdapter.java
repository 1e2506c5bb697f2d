/*
 * Lists an event's news in a ListView using item_query_tag rows. It shows only each News title and
 * indexes the array, kept as passed, by position.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.entity.News;

/**
 * News of an event, one title a row.
 */
public class lvDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private News[] news;

	public lvDetailAdapter(Context context, News[] news) {
		mInflater = LayoutInflater.from(context);
		this.news = news;
	}

	public int getCount() {
		return news.length;
	}

	public Object getItem(int position) {
		// Always null, so a caller that needs the clicked News reads its own array at that
		// position.
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_query_tag, null);
			holder.txtTag = (TextView) convertView.findViewById(R.id.txtTag);
			// The holder rides on the row as its tag, so a recycled row skips the lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A News with a null title shows an empty row, because TextView treats null text as empty.
		holder.txtTag.setText(news[position].getTitle());
		return convertView;
	}

	private final class ViewHolder {
		private TextView txtTag;
	}
}
