/*
 * Callbacks through which background work shows or dismisses an activity's progress dialog and
 * reaches MainApplication.
 */
package com.dalsatec.android.common;

import com.dalsatec.android.app.MainApplication;

public interface AsyncActivity {

	public void showProgressDialog(CharSequence text);

	public void showLoadingProgressDialog();

	public MainApplication getApplicationContext();

	public void dismissProgressDialog();
}
