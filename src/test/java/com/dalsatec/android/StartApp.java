package com.dalsatec.android;

import android.app.Activity;
import android.content.Intent;

import com.dalsatec.android.ui.GuideActivity;
import com.dalsatec.android.ui.LuncherActivity;
import com.dalsatec.android.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The app's start, outside the default test run: mvn -B test -Dtest=StartApp
 * Starts the backend stand-in, launches the app as the launcher does and follows each screen it
 * opens, printing the screen's texts, until the main screen shows its first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		BackendServer.start();
		AppDriver.trackBackgroundTasks();
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The component and the launcher category match the intent a home screen sends, so the
		// launcher activity starts as it would on a device.
		launch.setClassName("com.dalsatec.android", LuncherActivity.class.getName());

		Activity screen = AppDriver.launch(LuncherActivity.class, launch);
		while (!(screen instanceof MainActivity)) {
			print(screen);
			// The pause gives each screen's delayed work time to start the next activity before
			// follow() is asked for it.
			AppDriver.waitFor(1500);
			// Only the guide screen waits for a button; every other screen is expected to move on
			// by itself.
			if (screen instanceof GuideActivity) {
				System.out.println("-- tapping OK");
				screen.findViewById(R.id.btnOk).performClick();
			}
			screen = AppDriver.follow();
		}
		// MainActivity hosts its tabs as child activities, so the visible one comes from its
		// LocalActivityManager.
		Activity tab = ((MainActivity) screen).getLocalActivityManager().getCurrentActivity();
		System.out.println("== MainActivity, tab " + tab.getClass().getSimpleName());
		System.out.print(AppDriver.texts(screen.getWindow().getDecorView()));
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(AppDriver.texts(screen.getWindow().getDecorView()));
	}
}
