/*
 * Gives background-loading screens one indeterminate progress dialog, created on the first show
 * and reused with a new message afterwards, plus a typed accessor to the application object.
 */
package com.dalsatec.android.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;

/**
 * Base of the screens that load data in the background: one progress dialog per screen.
 */
public abstract class AbstractAsyncActivity extends Activity implements AsyncActivity {

	/**
	 * Null until the first showProgressDialog and never reset, so later calls reuse the same
	 * dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	public MainApplication getApplicationContext() {
		// The cast succeeds only when the application object is a MainApplication; otherwise it
		// throws ClassCastException.
		return (MainApplication) super.getApplicationContext();
	}

	public void showLoadingProgressDialog() {
		showProgressDialog(getString(R.string.loading));
	}

	public void showProgressDialog(CharSequence text) {
		if (progressDialog == null) {
			// A tab inside MainActivity has no window of its own to show a dialog on.
			progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if no dialog has been made yet or the dialog is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
