/*
 * Holds the running Application object and the user settings it loads when the process starts.
 * onCreate installs the crash handler, stores itself as the static instance, then reads every
 * appset row into a map and copies known keys into public fields. Other code reaches these fields
 * through getInstance(); until onCreate runs they hold their declared defaults.
 */
package com.dalsatec.android.app;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.dalsatec.android.R;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.utils.CrashHandler;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

	private static MainApplication instance = null;
	public Boolean MainState = false;
	/** MainActivity instances alive; MainState stays true while there is one. */
	public int MainCount = 0;
	public View visibleView = null;
	public Integer QUERY_SPORT_INDEX = null;
	public String QUERY_SPORT = null;
	protected final String TAG = MainApplication.class.getSimpleName();
	public int ATTENTION_DATE = 240;
	public int NOTIFICATION_STATE = 1;
	public Boolean CheckUpdate = true;
	public Boolean SHORTCUT = false;

	/**
	 * get application instance
	 */
	public static MainApplication getInstance() {
		// Before onCreate stores the instance, or after onTerminate clears it, this returns a new
		// object that is not stored, so callers never get null but get only defaults.
		if (instance != null) {
			return instance;
		} else {
			return new MainApplication();
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();

		crashHandler.init(this.getApplicationContext());

		instance = this;

		DatabaseHelper dbHelper = new DatabaseHelper(MainApplication.this,
				getString(R.string.db_name));
		// Opening through DatabaseHelper first runs its onCreate or onUpgrade when needed, so
		// appset exists and holds its seeded rows before this query.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor result = db.query("AppSet", new String[] { "key", "value" },
				null, null, null, null, null);

		Map<String, String> maps = new HashMap<String, String>();
		while (result.moveToNext()) {
			String key = result.getString(result.getColumnIndex("key"));
			String value = result.getString(result.getColumnIndex("value"));
			maps.put(key, value);
		}

		// parseInt throws NumberFormatException on non-numeric text; with no row, the defaults 240
		// and 1 stay, which match the seeded values.
		if (maps.get("attention") != null) {
			ATTENTION_DATE = Integer.parseInt(maps.get("attention"));
		}

		if (maps.get("notification") != null) {
			NOTIFICATION_STATE = Integer.parseInt(maps.get("notification"));
		}
		
		// Writing 'false' back makes SHORTCUT true only on the first start after a fresh install
		// or an upgrade, since both set the row to 'true'.
		if (maps.get("shortcut") != null
				&& maps.get("shortcut").equals("true")) {
			this.SHORTCUT = true;
			SQLiteDatabase db1 = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("value", "false");
			db1.update("appset", values, "key=?", new String[] { "shortcut" });
			db1.close();
		}
		
		if (maps.get("checkupdate") != null
				&& maps.get("checkupdate").equals("false")) {
			this.CheckUpdate = false;
		}
		result.close();
		db.close();
		dbHelper.close();

	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		instance = null;
		super.onTerminate();
	}
}
