/*
 * Shows the user's followed events as a list read from the local Attention table. onCreate cancels
 * notification 0, sets up the bottom bar, starts AttentionService and then fills the list.
 * getAttention loads every row in notificationTime order and puts events whose reminder time is
 * still ahead before those whose time has passed. The attentions array keeps the adapter's order,
 * so a tapped row passes that event's id, with the followed flag set, on to the detail screen.
 */
package com.dalsatec.android.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Attention;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.service.AttentionService;
import com.dalsatec.android.ui.adapter.lvAttentionAdapter;
import com.dalsatec.android.utils.MyIntent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttentionActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView list;
	/**
	 * The same array the adapter shows, so a list position indexes it directly in onItemClick.
	 */
	private Attention[] attentions;
	private lvAttentionAdapter adapter;
	private Button btnBack;
	/**
	 * Must match how notificationTime is written, for example "yyyy-MM-dd 09:45". DetailActivity
	 * formats it with the same pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_attention);

		//清楚通知
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted with id 0, so opening this screen clears a pending
		// reminder.
		nm.cancel(0);
		
		((TextView) findViewById(R.id.txtTitle)).setText(R.string.my_attention);
		//底部栏初始化
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth() / 5;
		BottomButtonsInit.init(this,
				(GridView) findViewById(R.id.gvBottomBar), windowWidth);
		startService(new Intent(AttentionActivity.this, AttentionService.class));
		init();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		list = (ListView) findViewById(R.id.lvInfo);
		attentions = getAttention();
		adapter = new lvAttentionAdapter(this, attentions);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	private Attention[] getAttention() {
		DatabaseHelper dbHelper = new DatabaseHelper(this,
				getString(R.string.db_name));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db
				.query("Attention", new String[] { "title", "sportId",
						"sportName", "playTime", "playEndTime", "china",
						"finaled", "notificationTime" }, null, null, null,
						null, "notificationTime");

		ArrayList<Attention> arrList = new ArrayList<Attention>();
		ArrayList<Attention> outerList = new ArrayList<Attention>();
		while (cursor.moveToNext()) {
			Attention attention = new Attention();
			attention.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			attention
					.setId(cursor.getInt(cursor.getColumnIndex("sportId")));
			attention.setName(cursor.getString(cursor
					.getColumnIndex("sportName")));
			attention.setPlayTime(cursor.getString(cursor
					.getColumnIndex("playTime")));
			attention.setPlayEndTime(cursor.getString(cursor
					.getColumnIndex("playEndTime")));
			// Flags are stored as the text "true" or "false" because DetailActivity writes Boolean
			// + "". Only the exact string "true" calls the setter; any other value leaves it
			// uncalled.
			if (cursor.getString(cursor.getColumnIndex("china")).equals("true"))
				attention.setChina(true);
			if (cursor.getString(cursor.getColumnIndex("finaled")).equals(
					"true"))
				attention.setFinaled(true);
			attention.setNotificationTime(cursor.getString(cursor
					.getColumnIndex("notificationTime")));

			// Events whose reminder time has already passed are marked out and held back. With the
			// clock at 10:00, a row at 09:45 goes to outerList and one at 10:15 goes to arrList. A
			// row whose time fails to parse goes into neither list.
			try {
				if (new Date().getTime() > sdf.parse(
						attention.getNotificationTime()).getTime()) {
					attention.setIsOut(true);
					outerList.add(attention);
				} else {
					arrList.add(attention);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Appending the past events keeps upcoming ones first, and each group stays in the
		// notificationTime order from the query.
		arrList.addAll(outerList);
		Attention[] temps = new Attention[arrList.size()];
		arrList.toArray(temps);

		dbHelper.close();
		db.close();
		cursor.close();

		return temps;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int position,
			long arg3) {
		Bundle bundle = new Bundle();
		Olympic olympic = new Olympic();
		// Only the id and the followed flag travel. DetailActivity fetches the rest from the
		// server, and the flag makes its follow image start as selected.
		olympic.setId(attentions[position].getId());
		olympic.setIsAttention(true);
		bundle.putSerializable("olympic", olympic);
		MyIntent.startIntent(this, MyIntent.OLYMPIC_INFO, bundle);
	}
}
