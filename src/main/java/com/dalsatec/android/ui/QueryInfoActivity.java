/*
 * Search result list: onCreate reads the "criteria" string from the launching intent and runs
 * DownloadTask. DownloadTask logs a page view and fetches matching Olympic entries into the shared
 * olympic field on a background thread. When the download finishes, init() marks entries whose ids
 * appear in the local Attention table, binds them to the list and wires item clicks, which open
 * MyIntent.OLYMPIC_INFO with the tapped entry. An analytics session is started in onCreate and
 * onRestart and stopped in onStop.
 */
package com.dalsatec.android.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.ui.adapter.lvSportVenuesAdapter;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;

import java.io.IOException;
import java.util.HashMap;

/**
 * 
 * name： QueryInfoActivity
 * description： 搜索结果列表
 */
public class QueryInfoActivity extends AbstractAsyncActivity implements OnItemClickListener, OnClickListener{

	private ListView list;
	private lvSportVenuesAdapter adapter;
	private Olympic[] olympic;
	private String criteria;
	private GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_sport_venues);
		
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X", this);
		
		Button btn = (Button)this.findViewById(R.id.btnBack);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		
		((TextView)findViewById(R.id.txtTitle)).setText(getString(R.string.query));
		
		// Requires the launching intent to carry extras; without them getExtras() returns null and
		// this line throws.
		criteria = this.getIntent().getExtras().getString("criteria");
		int itemWd = this.getWindowManager().getDefaultDisplay().getWidth()/5;
		BottomButtonsInit.init(this, (GridView)this.findViewById(R.id.gvBottomBar), itemWd);
		
		new DownloadTask().execute();				
	
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session started in onCreate, or in onRestart on a return.
		tracker.stopSession();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		tracker.startNewSession("UA-XXXXXXX-X", this);
	}

	/**
	 * 初始化
	 */
	private void init(){
		
		list = (ListView)this.findViewById(R.id.lvInfo);
		
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		// olympic stays null when the download threw, which leaves the list without an adapter. An
		// empty result hides the list instead.
		if(olympic != null){
			if(olympic.length == 0){
				list.setVisibility(View.GONE);
			}else{
				list.setVisibility(View.VISIBLE);
				//设置已添加关注的项目
				this.initAttention(olympic);
				// Built after initAttention so the entries already carry their attention flags
				// when they are handed to the adapter.
				adapter = new lvSportVenuesAdapter(this,olympic);
				list.setAdapter(adapter);				
			}		
		}
		
    	list.setOnItemClickListener(this);
	}
	
	
	/**
	 * 初始化已经设置了提醒的列表
	 */
	private void initAttention(Olympic[] olympics){
		
    	DatabaseHelper dbHelper = new DatabaseHelper(this,this.getString(R.string.db_name));
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query("Attention", new String[]{"sportId","sportName"}, null, null, null, null,null);
    	
    	// Nested scan: each Attention row is compared against every entry, so duplicate ids are
    	// all flagged. Entries with no matching row keep whatever flag they already had.
    	while(cursor.moveToNext()){
    		
    		for (int i = 0; i < olympics.length; i++) {
    			
				if(olympics[i].getId() == cursor.getInt(cursor.getColumnIndex("sportId"))){
					olympics[i].setIsAttention(true);
				}
			}
    		
    	}
    	cursor.close();
    	db.close();
    	dbHelper.close();
    }
	


	/**
	 * 任务列表点击事件， 点击事件中跳转到  任务详细
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Bundle bundle=new Bundle();
		// index matches the array position because the adapter was built from this same array.
		bundle.putSerializable("olympic", olympic[index]);
		MyIntent.startIntent(QueryInfoActivity.this, MyIntent.OLYMPIC_INFO,bundle);				
	}

	/**
	 * function：点击事件
	 */
	public void onClick(View v) {
				
		switch(v.getId()){
		case R.id.btnBack:
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}
	

	
	class DownloadTask extends  AsyncTaskEx<Void, Void,String[]>{

		@Override
		protected String[] doInBackground(Void... params) {
			
			try{
				
				tracker.setCustomVar(1,"Medium","Mobile App");
				tracker.trackPageView("/search");
				
				HashMap<String,String> mMap = new HashMap<String,String>();
				mMap.put("criteria", criteria);
				// Writes the result straight into the olympic field instead of returning it.
				// doInBackground always returns null, and onPostExecute ignores its argument.
				olympic = AndroidServerFactory.getServer().getOlympic(QueryInfoActivity.this, 3,mMap);				
				
			}catch(IOException e){
				e.printStackTrace();
			}catch(RuntimeException e){
				e.printStackTrace();
			}			
			return null;
		}
				
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			dismissProgressDialog();

			// init() runs only now, after the download, so the list is bound from the fetched
			// data.
			init();
		}
		
	}

}
