/*
 * Driven by a Version from the backend: checkUpdateInfo shows a prompt naming verName, and
 * choosing Update starts a DownloadTask. The task opens a horizontal progress dialog the user
 * cannot cancel and copies the file at the version's url into the download folder, reporting a
 * percentage as it goes. On success it hands the file to the package installer; on failure it only
 * closes the dialog.
 */
package com.dalsatec.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dalsatec.android.R;
import com.dalsatec.android.entity.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Offers the newer version; on Update downloads its package to the download folder of external
 * storage, showing progress, then asks the system to install it.
 */
public class UpdateManager {

	private Context context;
	private Version version;

	public UpdateManager(Context context, Version version) {
		this.context = context;
		this.version = version;
	}

	/**
	 * Needs a context that can show a dialog window, because AlertDialog attaches one; Ignore just
	 * closes the prompt.
	 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(context)
				.setTitle(R.string.find_update)
				.setMessage(context.getString(R.string.isUpdate) + version.getVerName())
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The prompt is dismissed first, so only the progress dialog shows while
						// the download runs.
						new DownloadTask().execute();
					}
				})
				.setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private class DownloadTask extends AsyncTaskEx<Void, Integer, File> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.update_ing));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Not cancelable, so Back cannot hide the dialog while the download runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected File doInBackground(Void... params) {
			String url = version.getUrl();
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			// The result of mkdirs is not checked; if the folder is missing, opening the output
			// stream throws and the task returns null.
			dir.mkdirs();
			// A url ending in /files/app.apk gives download/app.apk; a url with no '/' uses the
			// whole string, because lastIndexOf returns -1 and -1 + 1 is 0.
			File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
			try {
				URLConnection conn = new URL(url).openConnection();
				// This is -1 when the server sends no length; progress is then never published and
				// the bar stays at 0.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				long count = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					count += n;
					if (length > 0) {
						// count is a long, so count * 100 does not overflow on large files:
						// 1,536,000 of 3,072,000 bytes gives 50.
						publishProgress((int) (count * 100 / length));
					}
				}
				out.close();
				in.close();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, so the dialog can be updated here.
			progressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File file) {
			// The dialog closes first, whether or not the file arrived.
			progressDialog.dismiss();
			// A failed download closes the dialog and installs nothing.
			if (file != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// Starting an activity from a context that is not an activity requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
}
