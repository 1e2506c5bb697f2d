/*
 * Adapter for a fixed 20-cell date strip built from the arr_date and arr_week string arrays,
 * colouring each date against the day the adapter was created. Each date string is read as a
 * two-digit month in characters 0 and 1, and a day from character 3 on. Cells are framed as rows
 * of five by choosing left, middle or right border images.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.android.R;

import java.util.Date;

public class gvScheduleDateAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private String[] strWeek;

	private String[] strDate;

	private Date date;

	private Context context;

	public gvScheduleDateAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		strWeek = context.getResources().getStringArray(R.array.arr_week);
		strDate = context.getResources().getStringArray(R.array.arr_date);
		// Captured once, so the today and past colouring stays fixed for the adapter's lifetime.
		date = new Date();
	}

	public int getCount() {
		// Always 20 cells; positions past the end of arr_date get a border but no text or colour
		// update.
		return 20;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_schedule_date, null);
			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.txtWeek = (TextView) convertView.findViewById(R.id.txtWeek);
			holder.mSign = (ImageView) convertView.findViewById(R.id.mSign);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position + 1 <= strDate.length) {
			holder.txtDate.setText(strDate[position].substring(3,
					strDate[position].length()));
			holder.txtWeek.setText(strWeek[position]);

			// Example: an entry whose first two characters are 08 and whose text from character 3
			// is 05 gives m = 8 and d = 5.
			int m = Integer.parseInt(strDate[position].substring(0, 2));
			int d = Integer.parseInt(strDate[position].substring(3));

			// 当天
			if (date.getDate() == Integer.parseInt(strDate[position].substring(
					3, strDate[position].length()))
					&& ((date.getMonth() + 1) == 7 || (date.getMonth() + 1) == 8)) {
				// Red when today's day of month equals the entry's day and the current month is
				// July or August; getMonth counts from 0, hence the +1.
				holder.txtDate.setTextColor(Color.RED);
				holder.txtWeek.setTextColor(Color.RED);
			} else {
				// Past dates, meaning an earlier day in the same month or any earlier month, get
				// the muted text_item colour: with today as month 8 day 3, an 08/05 entry stays
				// black and a 07/28 entry is muted.
				if ((date.getDate() > d && date.getMonth() + 1 == m)
						|| date.getMonth() + 1 > m) {

					holder.txtDate.setTextColor(context.getResources()
							.getColor(R.color.text_item));
					holder.txtWeek.setTextColor(context.getResources()
							.getColor(R.color.text_item));
				} else {
					holder.txtDate.setTextColor(Color.BLACK);
					holder.txtWeek.setTextColor(Color.BLACK);
				}
			}
		}

		// 边框
		if (position == 0) {
			// If arr_week has 20 entries, positions 0 and 19 take the outer end pieces, 5, 10 and
			// 15 start a row, 4, 9 and 14 end one, and the rest are middles.
			holder.mSign.setBackgroundResource(R.drawable.schedule_item_left2);
		} else if (position + 1 == strWeek.length) {
			holder.mSign.setBackgroundResource(R.drawable.schedule_item_right2);
		} else if (position % 5 == 0) {
			holder.mSign.setBackgroundResource(R.drawable.schedule_item_left);
		} else if ((position + 1) % 5 != 0) {

			holder.mSign.setBackgroundResource(R.drawable.schedule_item_mid);

		} else {
			holder.mSign.setBackgroundResource(R.drawable.schedule_item_right);
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView txtDate;
		public TextView txtWeek;
		public ImageView mSign;
	}

}
