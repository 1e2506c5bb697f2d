/*
 * Process-wide handler for uncaught exceptions. init stores the context and installs the single
 * instance as the default handler, remembering whichever handler was there before. On a crash it
 * writes a timestamped log with the stack trace to the app's files folder, then passes the
 * exception on so the earlier handler still runs. init must be called before a crash, or context
 * is null and the write fails.
 */
package com.dalsatec.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each uncaught exception to crash-<time>.log in the app's files folder, then hands it on
 * to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getSimpleName();
	/**
	 * An eagerly created singleton; the constructor is private, so getInstance is the only way to
	 * reach it.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// A second init (a new Application in the same process) must not chain to itself.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Date now = new Date();
			// Each file is named by the crash time in milliseconds since the epoch, so the files
			// sort by time.
			File file = new File(context.getFilesDir(), "crash-" + now.getTime() + ".log");
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			// The first line gives the crash time in readable form, and the stack trace follows.
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			// A failed write is only logged, so the exception still reaches the earlier handler
			// below.
			Log.e(TAG, "crash log not written", e);
		}
		// Null when no handler was installed before init; the exception is then not passed any
		// further.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
