/*
 * Splash screen that shows a full-screen picture and acts one second later. If MainApplication's
 * SHORTCUT flag is set, it installs a launcher shortcut and opens the guide; otherwise it opens
 * the main screen. In both cases it then finishes itself, so Back does not return to it.
 */
package com.dalsatec.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.utils.MyIntent;

/**
 * 启动页: shows the start picture briefly, then opens the guide on a first launch (after
 * installing the home-screen shortcut) or the main tabs on any other launch.
 */
public class LuncherActivity extends Activity {

	/**
	 * Kept so that onDestroy can remove the pending runnable.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.launcher);
		setContentView(img);

		handler = new Handler();
		// The delay is 1000 ms; runnable is a field initializer that runs at construction, so it
		// is already set when onCreate runs.
		handler.postDelayed(runnable, 1000);
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			MainApplication app = MainApplication.getInstance();
			if (app.SHORTCUT) {
				// Only the first launch of this run installs the shortcut and shows the guide.
				app.SHORTCUT = false;
				addShortcut();
				MyIntent.startIntent(LuncherActivity.this, MyIntent.GUIDE);
			} else {
				MyIntent.startIntent(LuncherActivity.this, MyIntent.MAIN);
			}
			finish();
		}
	};

	private void addShortcut() {
		// A broadcast to the home-screen launcher; it takes effect only if the launcher handles
		// this action and the app holds the install-shortcut permission.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// Asks the launcher not to add a second icon when one with this name is already there.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.start_icon));
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut relaunches this splash screen, so a tap on it follows the same start path
		// as the app icon.
		launch.setClass(this, LuncherActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		sendBroadcast(shortcut);
	}

	@Override
	protected void onDestroy() {
		// If the user leaves within the second, this stops the runnable from opening another
		// screen after this one is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
