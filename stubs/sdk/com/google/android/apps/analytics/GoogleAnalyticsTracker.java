// Stand-in for the Google Analytics for Android tracker (com.google.android.apps.analytics), an
// analytics service that is not rebuilt here: it only logs what it is given.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "startNewSession " + accountId);
	}

	public void setCustomVar(int index, String name, String value) {
		Log.i(TAG, "setCustomVar " + index + " " + name + "=" + value);
	}

	/**
	 * The library's tracker queues each page view for dispatch; this one keeps nothing.
	 */
	public void trackPageView(String page) {
		Log.i(TAG, "trackPageView " + page);
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}
}
