/*
 * Lists the events of one sport, named by the "name" and "code" intent extras, and lets the user
 * filter them by play date. DownloadTask always queries the local olympic3 table for this title
 * first. Offline, it builds the list from those rows; online, it fetches from the server and
 * rewrites the cached rows when the row count differs. It then marks followed events from the
 * Attention table, and onPostExecute calls init to bind the list. The date button opens a dialog
 * with the distinct dates; onResume reads the chosen date from MainApplication, filters olympic
 * into shownOlympics and clears the shared fields.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.LondonItem;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.entity.Place;
import com.dalsatec.android.ui.adapter.lvSportVenuesAdapter;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.utils.NetCheck;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SportVenuesActivity extends AbstractAsyncActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Button btnBack;
	private Button btnSport;
	private TextView txtTitle;
	private ListView list;
	/**
	 * Full set of events loaded by DownloadTask; null until the download finishes.
	 */
	private Olympic olympic[];
	private String name;
	private String code;
	/**
	 * Date choices for the filter dialog: the no-filter entry first, then each distinct play date.
	 */
	private String[] names;
	/**
	 * The array the list currently shows; onItemClick indexes into it, so it must stay in step
	 * with the adapter.
	 */
	private Olympic[] shownOlympics;
	private lvSportVenuesAdapter adapter;
	private GoogleAnalyticsTracker tracker;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sport_venues);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X",this);
		tracker.setCustomVar(1,"Medium","Mobile App");
		tracker.trackPageView("/sportVenue");
		Bundle bundle=getIntent().getExtras();
        name = bundle.getString("name");
        code = bundle.getString("code");
		txtTitle=(TextView)findViewById(R.id.txtTitle);
		// Titles longer than six characters are cut, so a nine-character name shows its first six
		// characters followed by "...".
		if(name.length()>6)txtTitle.setText(name.substring(0, 6)+"...");
		else txtTitle.setText(name);
		// The bottom bar helper is given a fifth of the display width.
		int w=this.getWindowManager().getDefaultDisplay().getWidth();
		BottomButtonsInit.init(SportVenuesActivity.this, (GridView)findViewById(R.id.gvBottomBar), w/5);
		
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		btnSport=(Button)findViewById(R.id.btnSport);
		btnSport.setText(R.string.chooseDate);
		btnSport.setVisibility(View.VISIBLE);
		btnSport.setOnClickListener(this);
		// The list is bound only when this task finishes, through onPostExecute and init.
		new DownloadTask().execute();
	}
	
	
	
	
	
    @Override
	protected void onStop() {
		super.onStop();
		// The analytics session is stopped whenever the screen is hidden and restarted in
		// onRestart, so it covers only visible time.
		tracker.stopSession();
	}

    @Override
	protected void onRestart() {
		super.onRestart();
		tracker.startNewSession("UA-XXXXXXX-X",this);
	}

    private void init(){
    	// Offline, the rows already shown came from the local olympic3 table, so the toast only
    	// warns.
    	if(!NetCheck.checkNet(this))
		{
			Toast.makeText(SportVenuesActivity.this,R.string.unNetOther, Toast.LENGTH_SHORT).show();
		}
    	
		list=(ListView)findViewById(R.id.lvInfo);
		updateAdapter(shownOlympics);
		list.setOnItemClickListener(this);
    }

    /**
     * A null array leaves the list as it is, and an empty one hides it. A non-empty one gets a
     * fresh adapter and makes sure the date choices exist.
     */
    private void updateAdapter(Olympic[] o){
    	if(o!=null){
			if(o.length!=0){
				initDate();
				list.setVisibility(View.VISIBLE);
				adapter=new lvSportVenuesAdapter(SportVenuesActivity.this,o);
				 list.setAdapter(adapter);
			}else
				 list.setVisibility(View.INVISIBLE);
		}
    }

    // Builds the list of distinct play dates for the date filter, once
    private void initDate(){
		// The choices are always built from the full olympic array, not the filtered one. Dates
		// keep first-seen order and contains skips repeats, so dates A, B, A give [no filter, A,
		// B].
		if(this.names==null){
			List<String> strs=new ArrayList<String>();
			strs.add("不筛选");
			for(int i=0;i<olympic.length;i++){
				if(!strs.contains(olympic[i].getPlayDate()))strs.add(olympic[i].getPlayDate());
			}
			names=new String[strs.size()];
			strs.toArray(this.names);
		}
	}

    //筛选状态
	@Override
	protected void onResume() {
		super.onResume();
		// Attention flags are recomputed from the database on every resume. Before the download
		// finishes, olympic is null and this does nothing.
		initAttention(olympic);
		// Both fields are set only after a date has been picked. They are cleared below so the
		// same choice is not applied again on the next resume.
		if(MainApplication.getInstance().QUERY_SPORT_INDEX!=null&&MainApplication.getInstance().QUERY_SPORT!=null){
			String name=MainApplication.getInstance().QUERY_SPORT;
			// This local name hides the field. Any value other than the no-filter entry is matched
			// exactly against each event's playDate.
			if(!name.equals("不筛选")){
				List<Olympic> sport=new ArrayList<Olympic>();
				for(int i=0;i<olympic.length;i++){
					if(olympic[i].getPlayDate().equals(name))sport.add(olympic[i]);
				}
				shownOlympics=new Olympic[sport.size()];
				sport.toArray(shownOlympics);
				btnSport.setText(name);
				updateAdapter(shownOlympics);
			}else{
				shownOlympics=olympic;
				btnSport.setText(R.string.chooseDate);
				updateAdapter(olympic);
			}
			
			MainApplication.getInstance().QUERY_SPORT=null;
			MainApplication.getInstance().QUERY_SPORT_INDEX=null;
		}
		
		// Redraws the rows so the attention flags reset above are shown even when no filter was
		// applied.
		if(adapter!=null)adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSport:
				Bundle bundle=new Bundle();
		        // names is still null if the user taps before any events have loaded.
		        bundle.putStringArray("names", names);
		        bundle.putString("title", getString(R.string.olympic_date_dialog));
				MyIntent.startIntent(SportVenuesActivity.this, MyIntent.Dialog_SCHEDULE_SPORT,bundle);
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle=new Bundle();
		
		int index=0;
		if(shownOlympics.length<position){
			position=index;
		}
		index=position;
		bundle.putSerializable("olympic", shownOlympics[index]);
        MyIntent.startIntent(SportVenuesActivity.this, MyIntent.OLYMPIC_INFO,bundle);
	}
	
	/**
	 * Clears every flag, then sets the flag on each event whose id equals a sportId stored in
	 * Attention under this title. Each cursor row scans the whole array. On SQLiteException the
	 * flags stay cleared.
	 */
	private void initAttention(Olympic[] olympic){
		if(olympic!=null){
			for(Olympic o:olympic){
				o.setIsAttention(false);
			}
			try {
				DatabaseHelper dbHelper= new DatabaseHelper(SportVenuesActivity.this,getString(R.string.db_name));
		        SQLiteDatabase db=dbHelper.getReadableDatabase();
		        String columns[] = new String[]{"sportId","sportName"};
		        
		        Cursor cursor = db.query("Attention", columns, "title=?",
		        		new String[]{name},null, null, null);
		        while(cursor.moveToNext()){
		        	for(int i=0;i<olympic.length;i++){
		        		if(olympic[i].getId()==cursor.getInt(cursor.getColumnIndex("sportId")))
		        			olympic[i].setIsAttention(true);
		        	}
		        }
		        cursor.close();
		        db.close();
		        dbHelper.close();
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}
	
	class DownloadTask extends AsyncTaskEx<Void,Void,Olympic[]>{
		
		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected Olympic[] doInBackground(Void... params) {
			try {
				DatabaseHelper dbHelper= new DatabaseHelper(SportVenuesActivity.this,getString(R.string.db_name));
		        SQLiteDatabase db=dbHelper.getReadableDatabase();
		        String columns[] = new String[]{"playTime","playEndTime","playDate", 
		        		"name","code","title","placeName","placeIntro"};
		       
		        // The query runs whether or not the network is up, because its count also decides
		        // below whether the cache must be rewritten.
		        Cursor cursor = db.query("olympic3", columns, "title=?",
		        		new String[]{name},null, null, null);
		        System.out.println("sign cursor.getCount():"+cursor.getCount());
				if(!NetCheck.checkNet(SportVenuesActivity.this)){
					// Filled here and then set at once: onResume may read olympic meanwhile.
					Olympic[] rows=new Olympic[cursor.getCount()];
					List<Olympic> lists=new ArrayList<Olympic>();
					while(cursor.moveToNext()){
		            	Olympic t=new Olympic();
		            	Place p=new Place();
		            	// The event id is read from the code column, while every item's LondonItem
		            	// takes the sport code from the intent rather than from the row.
		            	t.setId(cursor.getInt(cursor.getColumnIndex("code")));
		            	t.setName(cursor.getString(cursor.getColumnIndex("name")));
		            	t.setPlayTime(cursor.getString(cursor.getColumnIndex("playTime")));
		            	t.setPlayEndTime(cursor.getString(cursor.getColumnIndex("playEndTime")));
		            	t.setPlayDate(cursor.getString(cursor.getColumnIndex("playDate")));
		            	
		            	LondonItem l=new LondonItem();
		            	l.setName(cursor.getString(cursor.getColumnIndex("title")));
		            	l.setCode(code);
		            	t.setLondonItem(l);
		            	
		            	p.setName(cursor.getString(cursor.getColumnIndex("placeName")));
		            	p.setIntro(cursor.getString(cursor.getColumnIndex("placeIntro")));
		            	t.setPlace(p);
		            	lists.add(t);
		            }
					lists.toArray(rows);
					olympic=rows;
				}else{
					try {
						tracker.setCustomVar(1,"Medium","Mobile App");
						tracker.trackPageView("/sportVenue");
						HashMap<String,String> vars=new HashMap<String,String>();
						vars.put("code", code);
						// On IOException or RuntimeException, olympic keeps its previous value,
						// which is null on the first load.
						olympic=AndroidServerFactory.getServer().getOlympic(SportVenuesActivity.this,2,vars);
					} catch (IOException e) {
						e.printStackTrace();
					}catch (RuntimeException e){
						e.printStackTrace();
					}
					int length=0;
					if(olympic!=null)
						length=olympic.length;
					// Refresh the local cache when the server returned a different number of rows
					if(cursor.getCount()!=length&&length!=0){
						// Example: five cached rows against seven from the server delete the five
						// and insert seven. Equal counts skip the rewrite even if the contents
						// differ, and an empty server result never clears the cache.
						SQLiteDatabase db_write=dbHelper.getWritableDatabase();
						if(cursor.getCount()!=0)
							db_write.delete("olympic3", "title=?", new String[]{name});
						// One ContentValues object is reused for every row. Every key is put again
						// on each pass, so no value carries over from the previous event.
						ContentValues values=new ContentValues();
						if(olympic!=null){
							for(int i=0;i<olympic.length;i++){
								
								values.put("playTime", olympic[i].getPlayTime());
								values.put("playEndTime", olympic[i].getPlayEndTime());
								values.put("playDate", olympic[i].getPlayDate());
								
								values.put("code",olympic[i].getId());
								values.put("name",olympic[i].getName());
								
								values.put("title", olympic[i].getLondonItem().getName());
								
								values.put("placeName", olympic[i].getPlace().getName());
								values.put("placeIntro",olympic[i].getPlace().getIntro());
								db_write.insert("olympic3", null, values);
							}
						}
						db_write.close();
						
					}
				}
				cursor.close();
		        db.close();
		        dbHelper.close();
		        // Flags are set here, before the array reaches the UI thread, so the first binding
		        // already shows followed events.
		        initAttention(olympic);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			// This also runs after an SQLiteException. It resets the view to the full set, so any
			// earlier date filter is dropped after a reload.
			shownOlympics=olympic;
			return olympic;
		}
		@Override
		protected void onPostExecute(Olympic[] result) {
			dismissProgressDialog();
			init();
		}
	}
}
