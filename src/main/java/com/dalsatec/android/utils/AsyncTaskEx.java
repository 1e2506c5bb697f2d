package com.dalsatec.android.utils;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks; everything is AsyncTask's.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
}
