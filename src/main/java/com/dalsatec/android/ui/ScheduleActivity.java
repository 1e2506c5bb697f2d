/*
 * Shows the competition schedule for one date picked in a top date grid, with an optional filter
 * by sport. DownloadTask loads the date's rows from the local SQLite "olympic" table or, when
 * online, from the server while refreshing those cached rows; it then marks followed items from
 * the Attention table and hands over to init, which binds the list. olympic holds the full day and
 * shownOlympics the list actually displayed; both are written on the background thread and read by
 * UI callbacks. The sport filter comes back through MainApplication's QUERY_SPORT fields, which
 * onResume consumes once.
 */
package com.dalsatec.android.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.LondonItem;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.entity.Place;
import com.dalsatec.android.ui.adapter.lvSportVenuesAdapter;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.utils.NetCheck;
import com.dalsatec.android.widget.GridActivity;
import com.dalsatec.android.widget.GridItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScheduleActivity extends GridActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private lvSportVenuesAdapter adapter;
	private ListView listCourseInfo;
	/**
	 * The array the adapter currently shows, either all of olympic or its entries for one sport;
	 * onItemClick indexes into it by list position.
	 */
	private Olympic[] shownOlympics;
	private Olympic[] olympic;
	private Button btnBack;
	private LinearLayout lLayoutList;
	/**
	 * Query key for the selected day, built from a fixed year prefix and the date grid's label;
	 * used for the SQLite lookup and as the server's date parameter.
	 */
	String strDate;
	String sportName;
	private String name = null;
	/**
	 * Sport names for the filter dialog, built lazily by initSport and set back to null on a date
	 * change so the next load rebuilds them.
	 */
	private String[] names;
	private Button btnSport;
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schedule);
		findViews();
		initViews();
		// Google Analytics sessions are opened here and in onRestart and closed in onStop, so each
		// visible stretch of the screen gets its own session.
		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.startNewSession("UA-0000000-0", this);

		int width = getWindowManager().getDefaultDisplay().getWidth() / 5;

		BottomButtonsInit.init(this,
				(GridView) findViewById(R.id.gvBottomBar), width);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnSport = (Button) findViewById(R.id.btnSport);
		btnSport.setVisibility(View.VISIBLE);
		btnSport.setOnClickListener(this);
		new DownloadTask().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		tracker.stopSession();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		tracker.startNewSession("UA-0000000-0", this);
	}

	private void init() {
		if (!NetCheck.checkNet(this)) {
			Toast.makeText(this, R.string.unNetOther, Toast.LENGTH_SHORT)
					.show();
		}
		lLayoutList = (LinearLayout) findViewById(R.id.lLayoutList);
		// The list view is looked up only once; later loads reuse it and only replace its adapter.
		if (listCourseInfo == null) {
			listCourseInfo = (ListView) findViewById(R.id.lvInfo);
		}
		updateAdapter(shownOlympics);
		listCourseInfo.setOnItemClickListener(this);
	}

	/**
	 * A null array leaves the screen unchanged, an empty one hides the list area, and any other
	 * array gets a fresh adapter.
	 */
	private void updateAdapter(Olympic[] olympic) {
		if (olympic != null) {
			if (olympic.length == 0) {
				lLayoutList.setVisibility(View.INVISIBLE);
			} else {
				initSport();
				lLayoutList.setVisibility(View.VISIBLE);
				adapter = new lvSportVenuesAdapter(this, olympic);
				listCourseInfo.setAdapter(adapter);
			}
		}
	}

	private void initSport() {
		if (names == null) {
			List<Integer> listId = new ArrayList<Integer>();
			List<String> listStr = new ArrayList<String>();
			listStr.add("不筛选");
			// Scans the full-day olympic array rather than the shown one, so the dialog always
			// lists every sport of the day; duplicates are skipped by LondonItem id, e.g. ids 3,
			// 5, 3 give the no-filter entry followed by the names for 3 and 5.
			for (int i = 0; i < olympic.length; i++) {
					if (!listId.contains(olympic[i].getLondonItem().getId())) {
						listId.add(olympic[i].getLondonItem().getId());
						listStr.add(olympic[i].getLondonItem().getName());
					}
			}
			names = new String[listStr.size()];
			listStr.toArray(names);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.btnSport:
			Bundle bundle = new Bundle();
			bundle.putStringArray("names", names);
			bundle.putString("title", getString(R.string.olympic_sport_dialog));
			MyIntent.startIntent(this, MyIntent.Dialog_SCHEDULE_SPORT, bundle);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Follow flags are reread from the database on every resume, so the list matches the
		// Attention table's current contents when the screen returns.
		initAttention(olympic);
		// Both shared fields must be set for a filter to apply; they are cleared at the end so one
		// selection is applied once and later resumes keep the current view.
		if (MainApplication.getInstance().QUERY_SPORT_INDEX != null && MainApplication.getInstance().QUERY_SPORT!=null) {
			name = MainApplication.getInstance().QUERY_SPORT;
			if (!name.equals("不筛选")) {
				// Matches by LondonItem name, e.g. picking a sport with 4 of the day's 20 events
				// leaves just those 4 in shownOlympics.
				ArrayList<Olympic> list = new ArrayList<Olympic>();
				for (int i = 0; i < olympic.length; i++) {
					if (olympic[i].getLondonItem().getName().equals(name)) {
						list.add(olympic[i]);
					}
				}

				shownOlympics = new Olympic[list.size()];
				list.toArray(shownOlympics);
				btnSport.setText(name);
				updateAdapter(shownOlympics);
				
			} else {
				shownOlympics = olympic;
				updateAdapter(olympic);
				btnSport.setText("筛选项目");
			}
			MainApplication.getInstance().QUERY_SPORT = null;
			MainApplication.getInstance().QUERY_SPORT_INDEX = null;
		}
		// The adapter is notified even without a filter change so refreshed follow flags are
		// redrawn.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 如果该比赛被关注过,我们把在Adapter里把hasAttention =
	// true;由于这个状态信息不是保存在Sqlite的,所以退出程序就会丢失.因此在恢复后检查是否在关注列表里
	private void initAttention(Olympic[] olympic) {
		// Every flag is reset first and then set only for ids found in the sportId column, so
		// unfollowed items go back to false; each table row is compared against the whole array.
		if (olympic != null) {
			for (Olympic o : olympic)
				o.setIsAttention(false);
		}
		DatabaseHelper dbHelper = new DatabaseHelper(this,
				getString(R.string.db_name));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("Attention", new String[] { "sportId",
				"sportName" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (olympic != null) {
				for (int i = 0; i < olympic.length; i++) {
					if (olympic[i].getId() == cursor.getInt(cursor
							.getColumnIndex("sportId"))) {
						olympic[i].setIsAttention(true);
					}
				}
			}
		}
		cursor.close();
		db.close();
		dbHelper.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// shownOlympics is the array the adapter was built from, so positions line up even while a
		// filter is active.
		bundle.putSerializable("olympic", shownOlympics[position]);

		MyIntent.startIntent(this, MyIntent.OLYMPIC_INFO, bundle);
	}

	Integer click_position;
	private TextView txtTitle;
	String[] strDates;

	@Override
	public GridItem getTopGridViewData() {
		// The launch position, default 0, selects the highlighted date, the title and strDate from
		// the same arr_date labels, so all three stay in step.
		click_position = getIntent().getIntExtra("click_position", 0);
		GridItem it = new GridItem();
		it.setSelection(click_position);
		it.setStrDates(getResources().getStringArray(R.array.arr_date));
		strDates = it.getStrDates();
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(strDates[getIntent().getIntExtra("click_position", 0)]);
		strDate = "2012-"
				+ strDates[getIntent().getIntExtra("click_position", 0)];
		return it;
	}

	@Override
	public void dispatchGridItemClick(int position) {
		txtTitle.setText(strDates[position]);
		if (btnSport != null) {
			btnSport.setText("筛选项目");
		}
		strDate = "2012-" + strDates[position];
		// Switching dates drops the sport filter and the cached names so the new day starts
		// unfiltered and initSport rebuilds the list from its rows.
		name = null;
		names = null;
		

		new DownloadTask().execute();
	}

	private void findViews() {

	}

	private void initViews() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	// 异步下载任务，用于获取比赛日程
	class DownloadTask extends AsyncTaskEx<Void, Void, Olympic[]> {
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Olympic[] doInBackground(Void... params) {
			try {

				// Without a selected date the query still needs a non-null argument, so a fixed
				// string is used.
				if (strDate == null) {
					strDate = "13232112531165231";
				}
				// The cached rows for strDate are read in both branches: offline they become the
				// result, online their count decides whether the cache is rewritten.
				DatabaseHelper dbHelper = new DatabaseHelper(ScheduleActivity.this, getString(R.string.db_name));
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				Cursor cursor = db.query("olympic", new String[]{"id", "playTime", "playEndTime", "playDate", "name", "code", 
						"title", "placeName"} , "playDate=?", new String[] {strDate}, null, null, null);
				
				if (!NetCheck.checkNet(ScheduleActivity.this)) {// 判断网络
					// Filled here and then set at once: onResume may read olympic meanwhile.
					Olympic[] rows = new Olympic[cursor.getCount()];
					ArrayList<Olympic> list = new ArrayList<Olympic>();
					while (cursor.moveToNext()) {
						Olympic o = new Olympic();
						Place p = new Place();
						o.setId(cursor.getInt(cursor.getColumnIndex("id")));
						o.setName(cursor.getString(cursor.getColumnIndex("name")));
						o.setPlayTime(cursor.getString(cursor.getColumnIndex("playTime")));
						o.setPlayEndTime(cursor.getString(cursor.getColumnIndex("playEndTime")));
						o.setPlayDate(cursor.getString(cursor.getColumnIndex("playDate")));
						LondonItem londonItem = new LondonItem();
						londonItem.setName(cursor.getString(cursor.getColumnIndex("title")));
						londonItem.setCode(cursor.getString(cursor.getColumnIndex("code")));
						o.setLondonItem(londonItem);
						p.setName(cursor.getString(cursor.getColumnIndex("placeName")));
						o.setPlace(p);
						list.add(o);
					}
					list.toArray(rows);
					olympic = rows;
				} else {
					try {
						// A failed request leaves this date with no rows, not the last date's.
						olympic = new Olympic[0];
						HashMap<String, String> mMap = new HashMap<String, String>();
						mMap.put("date", strDate);
						// A non-null name is sent as the code parameter alongside the date.
						if (name != null) {
							mMap.put("code", name);
						}
						tracker.trackPageView("/schedule");
						olympic = AndroidServerFactory.getServer().getOlympic(
								ScheduleActivity.this, 0, mMap);

					} catch (IOException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {

						e.printStackTrace();
					}
					int length = 0;
					if (olympic != null) {
						length = olympic.length;
					}
					// The cache for this date is replaced only when the server returned rows and
					// their count differs: 12 cached and 14 fetched deletes the 12 and inserts 14,
					// while 0 fetched or 12 fetched leaves the table as it is.
					if (cursor.getCount() != length && length != 0) {
						SQLiteDatabase dbWritable = dbHelper.getWritableDatabase();
						if (cursor.getCount() != 0) {
							dbWritable.delete("olympic", "playDate=?", new String[]{strDate});
						}
						// One ContentValues is reused; each row puts the same eight keys,
						// overwriting the previous row's values before its insert.
						ContentValues values = new ContentValues();
						if (olympic != null) {
							for (int i = 0; i < olympic.length; i++) {
								values.put("id", olympic[i].getId());
								values.put("playTime", olympic[i].getPlayTime());
								values.put("playEndTime", olympic[i].getPlayEndTime());
								values.put("playDate", olympic[i].getPlayDate());
								values.put("name", olympic[i].getName());
								values.put("code", olympic[i].getLondonItem().getCode());
								values.put("title",	olympic[i].getLondonItem().getName());
								values.put("placeName", olympic[i].getPlace().getName());
								dbWritable.insert("olympic", null, values);
							}
						}
						dbWritable.close();
					}
				}
				cursor.close();
				db.close();
				dbHelper.close();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			
			// The Attention lookup has its own catch so a database failure there still returns the
			// loaded schedule.
			try {
				initAttention(olympic);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			// New data always resets the displayed list to the full day, dropping any earlier
			// filter.
			shownOlympics = olympic;
			return olympic;
		}

		@Override
		protected void onPostExecute(Olympic[] result) {
			dismissProgressDialog();
			// init runs on the UI thread, shows a network warning when offline and binds
			// shownOlympics to the list.
			init();
		}

	}

}
