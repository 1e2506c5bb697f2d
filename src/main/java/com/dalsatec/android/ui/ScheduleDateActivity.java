/*
 * Shows a grid of schedule dates and opens the SCHEDULE screen for a tapped date, passing along
 * its position.
 */
package com.dalsatec.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsatec.android.R;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.ui.adapter.gvScheduleDateAdapter;
import com.dalsatec.android.utils.MyIntent;

public class ScheduleDateActivity extends AbstractAsyncActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * gridview Object
	 */
	private GridView gridview;

	/**
	 * gvSchedule Adapter
	 */
	private gvScheduleDateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_schedule_date);
		
		((TextView) findViewById(R.id.txtTitle))
				.setText(R.string.olympic_chedule_date);
		init();
	}

	/**
	 * The adapter is built with only this activity as its argument, so the date cells come from
	 * the adapter itself.
	 */
	private void init() {
		gridview = (GridView) findViewById(R.id.gridview);
		adapter = new gvScheduleDateAdapter(ScheduleDateActivity.this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
		
	}

	/**
	 * The tapped position is passed as "click_position", the key ScheduleActivity reads to choose
	 * its starting date, title and query day; position 0 is the first date and positions past 16
	 * do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the first 17 dates open a schedule
		if (position + 1 <= 17) {
			Bundle bundle = new Bundle();
			bundle.putInt("click_position", position);
			MyIntent.startIntent(this, MyIntent.SCHEDULE, bundle);
		}
	}
}
