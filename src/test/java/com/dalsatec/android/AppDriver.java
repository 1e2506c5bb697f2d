/*
 * Test helpers that run the app under Robolectric and read its results. trackBackgroundTasks must
 * be installed before the app starts any task. launch, open, follow and the click helpers then
 * call settle, so each step's tasks and posts finish before the test checks. query and sql read
 * and change the app's database directly.
 */
package com.dalsatec.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.utils.MyIntent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Drives the app as a user would under Robolectric: the app's background tasks run on real
 * threads, and settle() waits until they and the main looper have nothing left to do.
 */
public final class AppDriver {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	/**
	 * Tasks handed to the pool that have not yet finished; settle waits for zero.
	 */
	private static final AtomicInteger RUNNING = new AtomicInteger();

	private AppDriver() {
	}

	/** Runs every AsyncTask of the app on a pool whose work settle() can wait for. */
	public static void trackBackgroundTasks() {
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			// Counted before the pool runs the task, so settle never sees zero while a task waits
			// to start.
			RUNNING.incrementAndGet();
			POOL.execute(() -> {
				try {
					task.run();
				} finally {
					// In finally, so a task that throws still counts as done.
					RUNNING.decrementAndGet();
				}
			});
		});
	}

	/** Waits until no background task runs and the main looper has run what is due. */
	public static void settle() {
		// At most 1000 rounds with a 10 ms sleep each, about ten seconds, before the test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (RUNNING.get() == 0) {
				// The looper is idled again because the first idle can run results that start new
				// tasks; only two zero counts, one on each side of it, end the wait.
				shadowOf(Looper.getMainLooper()).idle();
				if (RUNNING.get() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("background work did not end");
	}

	/** Lets time pass on the main looper (delayed posts), then settles. */
	public static void waitFor(long millis) {
		// Moves the looper clock forward so that delayed posts due within millis run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
		settle();
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume until it is visible.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The intent of the next activity the app started, or null. */
	public static Intent nextStarted() {
		// Each call removes the intent from Robolectric's queue, so a second call returns the next
		// intent or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the next activity the app started, as the system would; returns its controller. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open() {
		Intent intent = nextStarted();
		if (intent == null) {
			fail("no activity was started");
		}
		try {
			// The activity class comes from the intent's explicit component.
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			settle();
			return c;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the next activity the app started, as the system would. */
	public static <T extends Activity> T follow() {
		return AppDriver.<T>open().get();
	}

	/** Opens the main screen on bar item n, as the bar does; returns the tab's activity. */
	public static Activity tab(int n) {
		// The item is stored before MAIN is started; the main screen is then opened, and its
		// current embedded activity is returned.
		BottomButtonsInit.selItem = n;
		MyIntent.startIntent(RuntimeEnvironment.getApplication(), MyIntent.MAIN);
		return AppDriver.<MainActivity>follow().getLocalActivityManager().getCurrentActivity();
	}

	/** The visible texts under view, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden or gone view leaves out its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** The rows of an SQL query on the app database, columns joined by '|'. */
	public static List<String> query(String sql, String... args) {
		// Each call opens and closes its own handle on the app's database file.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("olympic.db", 0, null);
		Cursor c = db.rawQuery(sql, args);
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// A NULL column is appended as the text null, as the playEndTime check in
				// DetailTest expects.
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			out.add(sb.toString());
		}
		c.close();
		db.close();
		return out;
	}

	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("olympic.db", 0, null);
		// Arguments are bound to the ? placeholders; nothing is returned.
		db.execSQL(sql, args);
		db.close();
	}
}
