/*
 * Tests how the app starts: the launcher screen, the shortcut and update check driven by the
 * appset table, the crash handler, and the guide's PageControl. Swipes are sent straight to the
 * PageControl as touch events, and the snap animation runs to its end before the page is read.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.ui.GuideActivity;
import com.dalsatec.android.ui.LuncherActivity;
import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.widget.PageControl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

public class LaunchTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by the guide test before touch or swipe is used.
	 */
	private PageControl pages;

	private Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName(app, LuncherActivity.class.getName());
		Activity luncher = AppDriver.launch(LuncherActivity.class, intent);
		// The launcher screen finishes after a delay; a second of looper time lets it open the
		// next screen.
		AppDriver.waitFor(1000);
		assertTrue(luncher.isFinishing());
		return AppDriver.follow();
	}

	/** The app's start in a new process: a new MainApplication reads appset again. */
	private void newProcess() throws Exception {
		MainApplication next = new MainApplication();
		// attachBaseContext is protected, so reflection gives the new application the test app's
		// base context before onCreate runs.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(next, app.getBaseContext());
		next.onCreate();
	}

	private String appset(String key) {
		// Returns the first row's value; a missing key throws from get(0).
		return AppDriver.query("select value from appset where key=?", key).get(0);
	}

	@Test
	public void firstLaunchInstallsShortcutAndOpensGuideLaterLaunchesOpenMain() {
		// The first launch shows the guide and sends one shortcut install broadcast, which names
		// the app and opens the launcher screen.
		assertTrue(launch() instanceof GuideActivity);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals(app.getString(R.string.app_name),
				sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(LuncherActivity.class.getName(), target.getComponent().getClassName());

		assertTrue(launch() instanceof MainActivity);
		// A later launch sends no second shortcut broadcast.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void appsetSettingsDriveShortcutAndUpdateCheck() throws Exception {
		// Before any launch in this test, the shortcut flag is false.
		assertEquals("false", appset("shortcut"));
		newProcess();
		assertTrue(launch() instanceof MainActivity);
		// The main screen shows the update dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(app.getString(R.string.find_update),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		AppDriver.sql("update appset set value='false' where key=?", "checkupdate");
		newProcess();
		assertTrue(launch() instanceof MainActivity);
		// With checkupdate false, the count stays at one, so no new update dialog was shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// After user_version is set to 6, a new process leaves shortcut at false and the launch
		// shows the guide again.
		AppDriver.sql("pragma user_version = 6");
		newProcess();
		assertEquals("false", appset("shortcut"));
		assertTrue(launch() instanceof GuideActivity);
	}

	@Test
	public void crashIsWrittenToAFileThenHandedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handed = new Throwable[1];
		// Set before newProcess; the test then checks that the crash reaches this handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		try {
			newProcess();
			RuntimeException crash = new RuntimeException("boom");
			// Calls the handler that the new application installed.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, handed[0]);
			File[] logs = app.getFilesDir().listFiles();
			// There is one log file in the files directory, holding the exception's trace.
			assertEquals(1, logs.length);
			String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
			assertTrue(log.contains("java.lang.RuntimeException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		pages.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger moved from fromX to toX at height y; returns the page the pages settle on. */
	private int swipe(float fromX, float toX, float y) {
		touch(MotionEvent.ACTION_DOWN, fromX, y);
		for (int i = 1; i <= 4; i++) {
			// Four steps of a quarter each: from 0.2w to 0.8w, the moves land at 0.35w, 0.5w,
			// 0.65w and 0.8w.
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y);
		}
		touch(MotionEvent.ACTION_UP, toX, y);
		// A second of looper time lets the snap animation finish; computeScroll then applies its
		// final position.
		AppDriver.waitFor(1000);
		pages.computeScroll();
		// The scroll rests on a page boundary.
		assertEquals(0, pages.getScrollX() % pages.getWidth());
		return pages.getScrollX() / pages.getWidth();
	}

	@Test
	public void swipesMoveThroughThreePagesAndOkOpensMain() {
		Activity guide = launch();
		pages = (PageControl) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		int w = pages.getWidth();
		int h = pages.getHeight();
		assertEquals(3, pages.getChildCount());
		// A right swipe on page 0 stays there; left swipes go to page 1, then page 2, then stay on
		// the last page.
		assertEquals(0, swipe(w * 0.2f, w * 0.8f, h / 2));
		assertEquals(1, swipe(w * 0.8f, w * 0.2f, h / 2));
		assertEquals(2, swipe(w * 0.8f, w * 0.2f, h / 2));
		assertEquals(2, swipe(w * 0.8f, w * 0.2f, h / 2));

		View ok = guide.findViewById(R.id.btnOk);
		int[] at = new int[2];
		int[] origin = new int[2];
		ok.getLocationInWindow(at);
		pages.getLocationInWindow(origin);
		// Centre of the OK button relative to the pages' origin, since touches go to pages in its
		// own coordinates.
		float x = at[0] - origin[0] + ok.getWidth() / 2f;
		float y = at[1] - origin[1] + ok.getHeight() / 2f;
		// A drag that starts on OK is taken as a swipe: it goes back one page and does not press
		// the button.
		assertEquals(1, swipe(x, x + w * 0.6f, y));
		assertNull(AppDriver.nextStarted());
		assertFalse(guide.isFinishing());
		assertEquals(2, swipe(w * 0.8f, w * 0.2f, h / 2));

		// A tap without movement reaches the button: the guide finishes and starts MainActivity
		// exactly once.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		AppDriver.settle();
		assertTrue(guide.isFinishing());
		Intent main = AppDriver.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertNull(AppDriver.nextStarted());
	}
}
