/*
 * JUnit base class that prepares the backend, task tracking and app statics before each test.
 */
package com.dalsatec.android;

import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.ui.dialog.AttentionDateDialog;
import com.dalsatec.android.widget.GridActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs with its data file's content, background
 * tasks are tracked (AppDriver.settle), and the app's static state starts as on a new run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendServer backend;

	@Before
	public void startApp() throws Exception {
		backend = BackendServer.start();
		// reset gives each test the backend's starting data.
		backend.reset();
		AppDriver.trackBackgroundTasks();
		// These statics outlive a test in the same JVM, so they are set back to their start
		// values.
		BottomButtonsInit.selItem = 0;
		AttentionDateDialog.CURRENT = 0;
		GridActivity.clear();
	}
}
