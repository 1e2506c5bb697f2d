/*
 * Asks the server for the latest app version in the background and, if it is newer, starts the
 * update prompt. getCheckUpdate runs CheckUpdatesTask; a failed request yields null, and the
 * result is compared on the UI thread with the code in the current_version string resource.
 */
package com.dalsatec.android.utils;

import android.content.Context;

import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.entity.Version;

import java.util.concurrent.RejectedExecutionException;

public class CheckUpdates {

	private Context context;
	
	public CheckUpdates(Context context){
		this.context = context;
	}
	
	public void getCheckUpdate(){
		try {
			new CheckUpdatesTask().execute();
		} catch (RejectedExecutionException e) {
		}
	}

	private class CheckUpdatesTask extends AsyncTaskEx<Void, Void, Version> {
		@Override
		protected Version doInBackground(Void... params) {
			Version latestVersion = null;
			try {
				latestVersion = AndroidServerFactory.getServer().getCheckUpdates();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return latestVersion;
		}

		@Override
		public void onPostExecute(Version version) {
			// For example, server code 12 against resource "11" opens UpdateManager; an equal code
			// or a null result does nothing.
			if(null != version && version.getVerCode() > Integer.parseInt(context.getResources().getString(R.string.current_version))){
				new UpdateManager(context, version).checkUpdateInfo();
			}
		}
	}

}
