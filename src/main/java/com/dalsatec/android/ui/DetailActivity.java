/*
 * Shows one event's details and lets the user follow or unfollow it. The Olympic from the intent
 * may carry only an id. DownloadTask replaces it in the background with the server's full record
 * while keeping the caller's followed flag. onPostExecute then either closes the screen when no
 * detail arrived or runs init, which fills the text fields, the follow, China and finished
 * markers, and the image, news and video sections. Following goes through a reminder-lead dialog:
 * onResume sees AttentionDateDialog.CURRENT set and calls changeAttention, which rewrites the
 * local attention row and resets CURRENT to 0.
 */
package com.dalsatec.android.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Attrs;
import com.dalsatec.android.entity.News;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.ui.adapter.gvDetailAdapter;
import com.dalsatec.android.ui.adapter.lvDetailAdapter;
import com.dalsatec.android.ui.dialog.AttentionDateDialog;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.utils.PlayVideo;
import com.dalsatec.android.widget.ListViewEx;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DetailActivity extends AbstractAsyncActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Olympic olympic;
	private ImageView imgAttention, imgChina, imgFinaled;
	private String playTime, projectName, placeName, category, memo,
			playEndTime;
	private int projectId;
	/**
	 * Kept so onItemClick can map a tapped news row back to its id. It is filled only in init.
	 */
	private News[] news;
	private Boolean china = false;
	private Boolean finaled = false;
	// 谷歌分析统计
	private GoogleAnalyticsTracker tracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_detail);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X", this);

		((TextView) findViewById(R.id.txtTitle))
				.setText(R.string.olympic_MoreInfo);
		// 获取传递过来的参数
		olympic = (Olympic) getIntent().getExtras().getSerializable("olympic");

		// init runs only after this download finishes, because it reads the London item and place,
		// which an id-only object lacks.
		new DownloadTask().execute();

		// 底部栏初始化
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
		BottomButtonsInit.init(this,
				(GridView) findViewById(R.id.gvBottomBar), windowWidth);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with startNewSession in onCreate and onRestart, so each visible stretch of the
		// screen is one analytics session.
		tracker.stopSession();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		tracker.startNewSession("UA-XXXXXXX-X", this);
	}

	private void init() {
		category = olympic.getLondonItem().getName();
		playTime = olympic.getPlayTime();
		// An absent or empty end time, like an absent memo below, is shown as the placeholder text
		// instead.
		playEndTime = olympic.getPlayEndTime() != null
				&& !olympic.getPlayEndTime().equals("") ? olympic.getPlayEndTime()
				: "暂无";
		projectId = olympic.getId();
		projectName = olympic.getName();
		placeName = olympic.getPlace().getName();
		china = olympic.getChina();
		finaled = olympic.getFinaled();
		memo = olympic.getMemo() != null && !olympic.getMemo().equals("") ? olympic
				.getMemo() : "暂无";
		((TextView) findViewById(R.id.txtCategory)).setText(category);

		((TextView) findViewById(R.id.txtPlayTime)).setText(getString(
				R.string.olympic_StartTime) + playTime);
		((TextView) findViewById(R.id.txtPlayEndTime)).setText(getString(
				R.string.olympic_EndTime) + playEndTime);
		((TextView) findViewById(R.id.txtProjectName)).setText(getString(
				R.string.olympic_ProjectName) + projectName);
		((TextView) findViewById(R.id.txtPlaceName)).setText(getString(
				R.string.olympic_PlaceName) + placeName);
		((TextView) findViewById(R.id.txtMemo)).setText(getString(R.string.olympic_Memo) + memo);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		imgAttention = (ImageView) findViewById(R.id.imgAttention);
		// The tag holds the follow state as "sel" or "unsel". onClick and changeAttention read the
		// tag, not the drawable.
		if (olympic.getIsAttention()) {
			imgAttention.setTag("sel");
			imgAttention.setImageResource(R.drawable.attention_sel);
		} else {
			imgAttention.setTag("unsel");
		}
		imgAttention.setOnClickListener(this);

		// 中国冠军初始化
		imgChina = (ImageView) findViewById(R.id.imgChina);
		if (china) {
			imgChina.setVisibility(View.VISIBLE);
		} else {
			imgChina.setVisibility(View.GONE);
		}

		// 已结束初始化
		imgFinaled = (ImageView) findViewById(R.id.imgFinaled);
		if (finaled) {
			imgFinaled.setVisibility(View.VISIBLE);
		} else {
			imgFinaled.setVisibility(View.GONE);
		}

		List<String> listImgs = new ArrayList<String>();
		List<News> listNews = new ArrayList<News>();
		List<String> listVideos = new ArrayList<String>();
		// Each attr is sorted by its code. "NS" holds a news item as id|title|picture, with the
		// picture optional; "VD" holds a video address; any other code holds an image address. For
		// example, "12|Final report" gives a News with id 12, title "Final report" and no picture.
		if (olympic.getAttrs() != null) {
			for (Attrs attrs : olympic.getAttrs()) {
				if (attrs.getCode().equals("NS")) {
					News n = new News();
					// The pipe is escaped because split takes a regex.
					String[] s = attrs.getContent().split("\\|");
					n.setId(Integer.parseInt(s[0]));
					n.setTitle(s[1]);
					if (s.length > 2) {
						n.setPicture(s[2]);
					}
					listNews.add(n);
				} else {
					if (attrs.getCode().equals("VD")) {
						listVideos.add(attrs.getContent());
					} else {
						listImgs.add(attrs.getContent());
					}
				}
			}
		}

		String[] imgUrls = new String[listImgs.size()];
		listImgs.toArray(imgUrls);
		// Each section's container stays hidden unless it has at least one entry.
		if (imgUrls.length != 0) {
			getImage(imgUrls);
			findViewById(R.id.mScroll).setVisibility(View.VISIBLE);
		}

		News[] news = new News[listNews.size()];
		listNews.toArray(news);
		this.news = news;
		if (news.length != 0) {
			getNews(news);
			findViewById(R.id.mNews).setVisibility(View.VISIBLE);
		}

		String[] arrUrl = new String[listVideos.size()];
		listVideos.toArray(arrUrl);
		if (arrUrl.length != 0) {
			getVideo(arrUrl);
			findViewById(R.id.mVideo).setVisibility(View.VISIBLE);
		}
	}

	private void getImage(String[] imgs) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		GridView gridView = (GridView) findViewById(R.id.gridView);
		// Lays the images out as a single row with one column per image, each a third of the
		// screen wide. At 720 px with four images, columns are 240 px and the grid is 960 px, so
		// it runs past the screen edge.
		gridView.setNumColumns(imgs.length);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 3 * imgs.length,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView.setColumnWidth(dm.widthPixels / 3);
		gridView.setLayoutParams(params);

		gvDetailAdapter adapter = new gvDetailAdapter(this, imgs,
				dm.widthPixels / 3);
		gridView.setAdapter(adapter);
	}

	private void getNews(News news[]) {
		ListViewEx listView = (ListViewEx) findViewById(R.id.listView);
		lvDetailAdapter adapter = new lvDetailAdapter(this, news);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void getVideo(String[] arrUrl) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.mVideo);
		ImageView img;
		LinearLayout.LayoutParams params;
		// Appends one video icon per address. address is final, so each listener plays its own
		// video.
		for (final String address : arrUrl) {
			img = new ImageView(this);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			img.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.detail_video);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new PlayVideo(DetailActivity.this).start(address);
				}
			});
			layout.addView(img);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int position,
			long arg3) {
		Bundle bundle = new Bundle();
		bundle.putString("title", projectName);
		// The url is base_uri + wikipedia_url + the tapped news id. When there is more than one
		// item, the tapped index and every news id also go along as selId and urlArr; a single
		// item sends only its url.
		bundle.putString("url", getString(R.string.base_uri)
				+ getString(R.string.wikipedia_url) + news[position].getId());

		if (news.length > 1) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < news.length; i++) {
				list.add(news[i].getId() + "");
			}
			String[] arr = new String[list.size()];
			list.toArray(arr);

			bundle.putInt("selId", position);
			bundle.putStringArray("urlArr", arr);
		}
		MyIntent.startIntent(this, MyIntent.WEBVIEW, bundle);

	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Olympic[]> {

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Olympic[] doInBackground(Void... params) {
			Olympic o;
			try {
				// 谷歌分析统计
				tracker.setCustomVar(1, "Medium", "Mobile App");
				tracker.trackPageView("/detail");

				o = AndroidServerFactory.getServer()
						.getDetail(olympic.getId());
				// A null reply keeps the incoming object. A real reply replaces it, with the
				// caller's isAttention copied over in place of the reply's own value.
				if (o != null) {
					Boolean isAttention = olympic.getIsAttention();
					olympic = o;
					olympic.setIsAttention(isAttention);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// Always returns null. The fetched detail reaches onPostExecute through the olympic
			// field instead.
			return null;
		}

		@Override
		protected void onPostExecute(Olympic[] result) {
			dismissProgressDialog();
			// Opened with only an id (from the followed events) and the detail did not come.
			if (olympic.getLondonItem() == null) {
				Toast.makeText(DetailActivity.this, "比赛详情加载失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			init();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgAttention:
			// Following first opens the lead-time dialog, and the row is written later from
			// onResume. Unfollowing needs no dialog and toggles at once.
			if (imgAttention.getTag().toString().equals("unsel")) {
				MyIntent.startIntent(this, MyIntent.Dialog_ATTENTION_DATE);
			} else {
				changeAttention(imgAttention);
			}
			break;
		// The back button is the other view given this listener, so any other click closes the
		// screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CURRENT is nonzero only after the dialog has set a lead time, so returning from it
		// triggers the toggle. changeAttention then sets it back to 0, so a later resume does not
		// toggle again.
		if (AttentionDateDialog.CURRENT != 0) {
			changeAttention(imgAttention);
		}
	}

	private void changeAttention(ImageView imgAttention) {
		DatabaseHelper dbHelper = new DatabaseHelper(this,
				getString(R.string.db_name));
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes any existing row for this event, keyed by sportId, playTime and category title.
		// This means following never leaves duplicates, and unfollowing is just this delete.
		db.delete(
				"attention",
				"sportId=? and playTime=? and title=?",
				new String[] { projectId + "", playTime,
						category });

		if (imgAttention.getTag().toString().equals("unsel")) {
			imgAttention.setTag("sel");
			imgAttention.setImageResource(R.drawable.attention_sel);
			// 将数据插入数据库中
			ContentValues values = new ContentValues();
			values.put("title", category);
			values.put("sportId", projectId);
			values.put("sportName", projectName);
			values.put("playTime", playTime);
			values.put("playEndTime", olympic.getPlayEndTime());
			// Stored as the text "true" or "false", which AttentionActivity compares against
			// "true".
			values.put("china", china + "");
			values.put("finaled", finaled + "");

			// 计算通知时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = null;
			try {
				// The notification time is playTime minus CURRENT minutes, so a 10:00 start with
				// CURRENT at 15 stores 09:45.
				date = sdf.parse(playTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.MINUTE, -AttentionDateDialog.CURRENT);
				date = cal.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			values.put("notificationTime", sdf.format(date));
			db.insert("attention", null, values);

			Toast.makeText(this, getString(R.string.attention_succ),
					Toast.LENGTH_SHORT).show();
		} else {
			imgAttention.setTag("unsel");
			imgAttention.setImageResource(R.drawable.attention_unsel);

			Toast.makeText(this, getString(R.string.attention_cancle),
					Toast.LENGTH_SHORT).show();
		}

		db.close();
		dbHelper.close();
		AttentionDateDialog.CURRENT = 0;
	}
}
