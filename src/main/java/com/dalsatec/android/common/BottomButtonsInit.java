/*
 * Fills a bottom GridView with gvMainAdapter items. A tap finishes the current activity and opens
 * the MAIN screen through MyIntent. The tapped position is stored so the next screen's grid shows
 * it selected.
 */
package com.dalsatec.android.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.dalsatec.android.ui.adapter.gvMainAdapter;
import com.dalsatec.android.utils.MyIntent;

public class BottomButtonsInit {

	/**
	 * Static and shared by every init call, so the grid in the activity opened after a tap
	 * highlights that tapped item.
	 */
	public static int selItem = 0;

	public static void init(final Activity act, GridView gvMain, int width) {
		final gvMainAdapter adapter = new gvMainAdapter(act, gvMain, width);
		// A transparent selector, so only the adapter's selected position marks an item.
		gvMain.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvMain.setVerticalSpacing(0);
		adapter.setSelectedPosition(selItem);
		gvMain.setAdapter(adapter);
		gvMain.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				act.finish();
				selItem = position;
				adapter.setSelectedPosition(selItem);
				adapter.notifyDataSetInvalidated();
				MyIntent.startIntent(act, MyIntent.MAIN);
			}

		});
	}

}
