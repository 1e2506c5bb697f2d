/*
 * Helpers shared by the event screen tests. Each action ends with AppDriver.settle, so its work
 * and posts have run before the test checks anything.
 */
package com.dalsatec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;

import com.dalsatec.android.ui.dialog.ScheduleSportDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the schedule, sports, detail and attention tests. */
public abstract class EventTestCase extends AppTestCase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Back from a screen opened over c (a dialog activity): c pauses and resumes. */
	static void back(ActivityController<?> c) {
		// Pausing and resuming c mirrors what happens when a covering screen closes.
		c.pause().resume();
		AppDriver.settle();
	}

	static AdapterView<?> list(Activity a) {
		return a.findViewById(R.id.lvInfo);
	}

	/** Opens the screen's filter (ScheduleSportDialog), taps row pos; returns the names it offered. */
	static String[] pick(ActivityController<?> c, int pos) {
		click(c.get(), R.id.btnSport);
		ActivityController<ScheduleSportDialog> d = AppDriver.open();
		tap((AdapterView<?>) d.get().findViewById(R.id.lvSport), pos);
		back(c);
		// The names come from the intent the dialog was started with.
		return d.getIntent().getStringArrayExtra("names");
	}

	static View row(AdapterView<?> list, int pos) {
		// Builds a fresh row from the adapter rather than reading the view on screen, so rows off
		// screen can be read too.
		return list.getAdapter().getView(pos, null, list);
	}

	static void tap(AdapterView<?> list, int pos) {
		// The row's position is also passed as its id.
		list.performItemClick(row(list, pos), pos, pos);
		AppDriver.settle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppDriver.settle();
	}

	/** The texts of each row of list. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(AppDriver.texts(row(list, i)));
		}
		return out;
	}

	static boolean starred(AdapterView<?> list, int pos) {
		// Rows mark a followed event with the tag sel on the star image.
		return "sel".equals(row(list, pos).findViewById(R.id.imgAttention).getTag());
	}

	/**
	 * Turns wifi off and leaves no active network.
	 */
	static void offline() {
		((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

}
