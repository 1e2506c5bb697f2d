/*
 * Hosts the bottom bar plus one embedded tab activity, chosen by BottomButtonsInit.selItem and
 * placed inside the Container layout. On creation it records its own class for notification
 * callbacks and runs the update check at most once per process. It also forwards the launch extras
 * to the tab, and a "notication" extra additionally opens the web view. MainCount and MainState on
 * the application track whether any main screen is still alive.
 */
package com.dalsatec.android.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.utils.CheckUpdates;
import com.dalsatec.android.utils.MyIntent;

/**
 * The main screen: the bottom bar over the tab that BottomButtonsInit.selItem names.
 */
public class MainActivity extends ActivityGroup {

	/**
	 * Indexed by BottomButtonsInit.selItem, so a value outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final Class<?>[] TABS = { WellcomeActivity.class,
			ScheduleDateActivity.class, SportsActivity.class,
			WikipediaActivity.class, MoreActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		MainApplication app = MainApplication.getInstance();
		app.MainState = true;
		// Counted rather than just flagged, because a new main screen can be created before the
		// old one is destroyed; onDestroy decrements the count.
		app.MainCount++;

		// NotificationDetailsActivity opens this screen through these names.
		SharedPreferences.Editor editor = getSharedPreferences("client_preferences",
				MODE_PRIVATE).edit();
		editor.putString("CALLBACK_ACTIVITY_PACKAGE_NAME", getPackageName());
		editor.putString("CALLBACK_ACTIVITY_CLASS_NAME", MainActivity.class.getName());
		// commit writes synchronously, so the names are stored before the tab starts.
		editor.commit();

		// Each of the five bottom buttons gets a fifth of the screen width: a 480 px display gives
		// 96 px per button.
		int width = getWindowManager().getDefaultDisplay().getWidth() / 5;
		BottomButtonsInit.init(this, (GridView) findViewById(R.id.gvBottomBar), width);

		Bundle extras = getIntent().getExtras();
		Intent tab = new Intent(this, TABS[BottomButtonsInit.selItem]);
		if (extras != null) {
			// Extras from the launch intent, such as a notification's, are passed on to the tab
			// activity.
			tab.putExtras(extras);
		}
		LinearLayout container = (LinearLayout) findViewById(R.id.Container);
		// The tab's window is started under the id "tab" plus its index, for example "tab2", and
		// its decor view is added so that it fills the container.
		container.addView(getLocalActivityManager().startActivity(
				"tab" + BottomButtonsInit.selItem, tab).getDecorView(),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// The update check runs once a run.
		if (app.CheckUpdate) {
			app.CheckUpdate = false;
			new CheckUpdates(this).getCheckUpdate();
		}
		if (extras != null && extras.getBoolean("notication")) {
			// Started after the tab is in place and given the same extras, so the web view opens
			// over the main screen.
			MyIntent.startIntent(this, MyIntent.WEBVIEW, extras);
		}
	}

	@Override
	protected void onDestroy() {
		// A tab switch creates the new main screen before the old one is destroyed.
		MainApplication app = MainApplication.getInstance();
		// With two main screens alive, the old one's destroy drops MainCount from 2 to 1 and
		// MainState stays true; only the last one drops the count to 0 and clears the flag.
		if (--app.MainCount == 0) {
			app.MainState = false;
		}
		super.onDestroy();
	}
}
