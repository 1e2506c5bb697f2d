/*
 * Shows a horizontally scrolling bar of date cells above a content area, and routes subclass
 * layouts into that area through the overridden setContentView methods. The date data and the
 * selected index live in static fields, so they outlast the activity until clear() resets them.
 * getTopGridViewData is consulted only while that data is null. Tapping a cell updates both the
 * static index and the GridItem, repaints the adapter and calls dispatchGridItemClick, while the
 * arrows only shift mCenter and rescroll. On each create, an "appset" row keyed "schedule" decides
 * whether the detail overlay shows, and showing it writes "false" back.
 */
package com.dalsatec.android.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.db.DatabaseHelper;

public class GridActivity extends AbstractAsyncActivity {
	private LinearLayout mBottomLayout;
	private GridView mGridView;
	private ImageView top_left;
	private ImageView top_right;
	private HorizontalScrollView mScrollView;
	/**
	 * Width of one column, a fifth of the screen width in pixels, used both for layout and for
	 * scroll offsets.
	 */
	private int width = 0;
	/**
	 * The date the bar is scrolled to; the arrows move it, not the selection.
	 */
	private int mCenter = 0;

	private GDSimpleAdapter mAdapter;
	/**
	 * Static, so it survives recreation of the activity; only clear() sets it back to null.
	 */
	private static GridItem mGridViewData;
	/**
	 * Index of the highlighted cell; 0 also means unset, which makes initViews re-read the
	 * GridItem's selection.
	 */
	private static int mPosition = 0;
	private ImageView mDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls the super version because this class's own setContentView adds into mBottomLayout,
		// which exists only after this layout is inflated and findViews runs.
		super.setContentView(R.layout.layout_schedule_top);
		findViews();
		initViews();
	}

	/**
	 * Subclass content goes below the bar; this works only after onCreate has run findViews, since
	 * mBottomLayout is null before that.
	 */
	public void setContentView(int layoutResID) {
		mBottomLayout.addView(View.inflate(this, layoutResID, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// A null view is ignored.
		if (view != null) {
			mBottomLayout.addView(view, params);
		}
	}

	public void setContentView(View view) {
		setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void findViews() {
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_content);
		mGridView = (GridView) findViewById(R.id.gridView);
		mScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		top_left = (ImageView) findViewById(R.id.top_left);
		top_right = (ImageView) findViewById(R.id.top_right);
		mDetail = (ImageView) findViewById(R.id.mDetail);
	}

	private void initViews() {
		if (mGridViewData == null) {
			mGridViewData = getTopGridViewData();

		}

		// 计算gridview大小，对每一个child设置宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mGridView
				.getLayoutParams();
		// E.g. 7 dates on a 1080 px screen give 7 * 216 + 5 = 1517 px, wider than the screen, so
		// about five columns show at once.
		linearParams.width = mGridViewData.getStrDates().length
				* (dm.widthPixels / 5) + 5;
		mGridView.setLayoutParams(linearParams);
		mGridView.setNumColumns(mGridViewData.getStrDates().length);
		width = dm.widthPixels / 5;
		mGridView.setColumnWidth(width);
		mAdapter = new GDSimpleAdapter(this);
		mGridView.setAdapter(mAdapter);
		// A stored selection outside the dates array falls back to 0.
		if (mPosition == 0) {
			mPosition = mGridViewData.getSelection();
			if (mPosition < 0
					|| mPosition >= mGridViewData.getStrDates().length) {
				mPosition = 0;
			}
		}

		mGridView.setSelection(mPosition);
		mCenter = mPosition;

		centerButton();
		// 点击监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// E.g. position 5 with width 216 scrolls to 4 * 216 - 108 = 756.
				mScrollView.smoothScrollTo((position - 1) * width - width / 2,
						0);
				mPosition = position;
				mCenter = position;
				// Writing the index back lets a later initViews with mPosition 0 restore it.
				mGridViewData.setSelection(mPosition);
				mAdapter.notifyDataSetChanged();
				dispatchGridItemClick(mPosition);
			}
		});

		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mCenter is not clamped here; centerButton turns any value below 4 into a
				// scroll to 0.
				mCenter = mCenter - 4;// 向前移动4个
				centerButton();
			}
		});
		top_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No upper bound is applied, so mCenter can pass the last index.
				mCenter = mCenter + 4;// 向后移动4个
				centerButton();// 使选中的居中
			}
		});

		DatabaseHelper dbHelper = new DatabaseHelper(this,
				getString(R.string.db_name));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// If several rows match, the last one wins; if none match, str stays empty and the overlay
		// is hidden.
		Cursor cursor = db.query("appset",
				new String[] { "value" }, "key=?",
				new String[] { "schedule" }, null, null, null);
		String str = "";
		while (cursor.moveToNext()) {
			str = cursor.getString(cursor.getColumnIndex("value"));
		}
		// Shows the overlay once, then stores "false" so later creates hide it.
		if (str.equals("true")) {
			SQLiteDatabase dbUpdate = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("value", "false");
			dbUpdate.update("appset", values, "key=?",
					new String[] { "schedule" });
			dbUpdate.close();
		} else {
			mDetail.setVisibility(View.GONE);
		}
		mDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDetail.setVisibility(View.GONE);

			}
		});

		cursor.close();
		db.close();
		dbHelper.close();

	}

	private void centerButton() {
		// 延迟150毫秒后滚动到选中位置
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				int pos = 0;
				// The cut-off is 4 but the offset is 2, so mCenter 4 gives 2 * width + width / 2,
				// which is 540 at width 216.
				if ((mCenter - 4) < 0) {
					pos = 0;
				} else {
					// E.g. mCenter 6 with width 216 gives 4 * 216 + 108 = 972.
					pos = (mCenter - 2) * width + (width / 2);
				}
				// Scrolls to the target from wherever the bar is, after a tap's scroll too.
				mScrollView.smoothScrollTo(pos, 0);
			}
		}, 150);
	}

	/**
	 * Reads the outer static fields directly; the count is the number of dates, or 0 when the data
	 * or its array is null or empty.
	 */
	private class GDSimpleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public GDSimpleAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return ((mGridViewData != null)
					&& (mGridViewData.getStrDates() != null) && (mGridViewData
					.getStrDates().length != 0)) ? mGridViewData.getStrDates().length
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return ((mGridViewData != null)
					&& (mGridViewData.getStrDates() != null) && (mGridViewData
					.getStrDates().length != 0)) ? Integer.valueOf(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_schedule_top_bar,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.griditem_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.griditem_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(mGridViewData.getStrDates()[position]);
			// Compares against mPosition at draw time, so notifyDataSetChanged after a tap moves
			// the highlight.
			if (mPosition == position) {
				holder.image
						.setBackgroundResource(mGridViewData.images_select);
				holder.name.setTextColor(getResources().getColor(
						R.color.sport_title));
			} else {
				holder.image.setBackgroundResource(mGridViewData.images_normal);
				holder.name.setTextColor(getResources().getColor(
						R.color.sport_info));
			}

			return convertView;
		}

		class ViewHolder {
			ImageView image;
			TextView name;
		}
	}

	/**
	 * initViews calls this only while the static data is null, then reads its dates array
	 * directly.
	 */
	public GridItem getTopGridViewData() {
		return null;
	}

	/**
	 * Called with the tapped index after the selection and highlight have been updated; empty
	 * here.
	 */
	public void dispatchGridItemClick(int position) {

	}

	/**
	 * After this, the next create asks getTopGridViewData again and re-reads the selection.
	 */
	public static void clear() {
		mGridViewData = null;
		mPosition = 0;
	}
}
