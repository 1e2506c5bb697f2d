/*
 * Dialog-styled list that shows sport names supplied by the caller and records the one tapped. The
 * intent extras must carry a "title" string and a "names" string array. A tap writes the name and
 * its index into the application object and closes the screen, while the back button closes it
 * with no change.
 */
package com.dalsatec.android.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.ui.adapter.lvSportAdapter;
import com.dalsatec.android.utils.AsyncTaskEx;

public class ScheduleSportDialog extends AbstractAsyncActivity implements OnItemClickListener, OnClickListener{
	
	private ListView lvSport;
	private lvSportAdapter adapter;
	private String[] names;
	private Button btnBack;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		setContentView(R.layout.layout_lv_sports);
		((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getExtras().getString("title"));
		
		// The back button is made visible so the user can leave without choosing a sport.
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		init();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fills the list from the names extra; an empty array hides the list with INVISIBLE, which
	 * keeps its layout space, and a null array leaves it with no adapter.
	 */
	private void init() {
		lvSport = (ListView) findViewById(R.id.lvSport);
		names = getIntent().getExtras().getStringArray("names");
		if(names != null){
			if(names.length != 0){
				lvSport.setVisibility(View.VISIBLE);
				adapter = new lvSportAdapter(ScheduleSportDialog.this, names);
				lvSport.setAdapter(adapter);
			}else{
				lvSport.setVisibility(View.INVISIBLE);
			}
		}
		lvSport.setOnItemClickListener(this);
	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			init();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// names[position] relies on the adapter rows matching the names array one to one. The
		// choice reaches other screens only through these two application fields.
		MainApplication.getInstance().QUERY_SPORT = names[position];
		MainApplication.getInstance().QUERY_SPORT_INDEX = position;
		finish();
	}
	
}
