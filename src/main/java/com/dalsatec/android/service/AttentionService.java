/*
 * On each start, reads every row of the Attention table ordered by notificationTime and keeps
 * those still in the future. It then starts a countdown for the earliest one, and when that
 * countdown ends it posts a single notification. Other attentions due at the same minute are
 * merged into that notification's text. If no future row remains, the service stops itself. Every
 * lifecycle callback logs its own name and broadcasts it through sendMsg.
 */
package com.dalsatec.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.dalsatec.android.R;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.entity.Attention;
import com.dalsatec.android.ui.AttentionActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @see Service
 * @see #onStart(Intent, int)
 * */
public class AttentionService extends Service{
	
	/**
	 * The pattern has minute precision, so rows due in the same minute parse to equal Dates in the
	 * merge loop.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * onStart overwrites tickerText and contentText before it creates a countdown, and onFinish
	 * reads them only when the countdown fires. A later onStart therefore changes the text of a
	 * timer that is still pending. contentTitle is never reassigned.
	 */
	String tickerText = "您有新的通知";
	String contentTitle = "您有新的奥运关注";
	String contentText = "1231@#$%^&*(";
	
	/**
	 * Holds only future rows, ascending by notificationTime. It is loaded again at each start.
	 */
	private Attention[] attentions;
	
    @Override
    public IBinder onBind(Intent intent) {
    	Log.d("MyDebug", "onBind");
    	// Returning null means the service cannot be bound; it runs only through startService.
    	sendMsg("onBind");
        return null;
    }
    
    @Override
	public void onCreate() {
		super.onCreate();
    	Log.d("MyDebug", "onCreate");
    	sendMsg("onCreate");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MyDebug", "onDestroy");
        sendMsg("onDestroy");
    }
    
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d("MyDebug", "onRebind");
        sendMsg("onRebind");
    }
    
    
    @Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DatabaseHelper dbHelper= new DatabaseHelper(this,getString(R.string.db_name));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The sort is on the stored string. That order matches time order only when the values are
		// zero-padded "yyyy-MM-dd HH:mm" strings.
		Cursor c = db.query("Attention", new String[]{"title","sportId","sportName","playTime","playEndTime","notificationTime"}, null, null, null, null, "notificationTime");
		ArrayList<Attention> arrList = new ArrayList<Attention>();
		while(c.moveToNext()){
			Attention a = new Attention();
			a.setTitle(c.getString(c.getColumnIndex("title")));
			a.setId(c.getInt(c.getColumnIndex("sportId")));
			a.setName(c.getString(c.getColumnIndex("sportName")));
			a.setPlayTime(c.getString(c.getColumnIndex("playTime")));
			a.setPlayEndTime(c.getString(c.getColumnIndex("playEndTime")));
			a.setNotificationTime(c.getString(c.getColumnIndex("notificationTime")));
			try {
				// keep only attentions whose notification time is still ahead
				Date d = new Date();
				// A row that fails to parse is printed and skipped. A row at or before the current
				// time is dropped.
				if(d.getTime() < sdf.parse(a.getNotificationTime()).getTime())
					arrList.add(a);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		attentions = new Attention[arrList.size()];
		arrList.toArray(attentions);
		// The cursor has been fully read by this point, so closing the helper, database and cursor
		// loses nothing.
		dbHelper.close();
		db.close();
		c.close();
		// A fresh "now" is taken here. Time passes after the filter above, so a kept row can have
		// delta ≤ 0, and if that happens on the last index the service stops.
		Date d = new Date();
		try {
			// An empty array stops the service at once.
			if(attentions.length != 0)
			for (int i = 0; i< attentions.length ; i++) {
				long delta = sdf.parse(attentions[i].getNotificationTime()).getTime()
						- d.getTime();
				// The text is rebuilt for each candidate row. playTime is appended right after the
				// name.
				tickerText = attentions[i].getTitle() + " " +attentions[i].getName();
				contentText = attentions[i].getTitle() + " " +attentions[i].getName() +attentions[i].getPlayTime();
				if (delta > 0) {
					// merge all following attentions that share the same notification time
					for (int j=i+1;j< attentions.length;j++) {
						// The array is sorted, so matching rows sit next to each other, but the
						// loop still scans every later row.
						if (sdf.parse(attentions[i].getNotificationTime()).equals(sdf.parse(attentions[j].getNotificationTime()))) {
							tickerText+= "   "+ attentions[j].getTitle() + " " + attentions[j].getName();
							contentText+= "   "+ attentions[j].getTitle() + " " + attentions[j].getName() + attentions[j].getPlayTime();
						}
					}
					// Example: now 10:00, rows at 10:30, 10:30 and 11:00 give delta 1,800,000 ms.
					// The first two rows share the text, and 11:00 waits for the next onStart,
					// because break schedules only this group.
					new NotificationCountDown(delta, 1000).start();
					break;
				}else if(i == attentions.length -1)
					this.stopService(new Intent(this,AttentionService.class));
			}else
				this.stopService(new Intent(this,AttentionService.class));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Log.d("MyDebug", "onStart");
        sendMsg("onStart");
	}

	@Override
    public boolean onUnbind(Intent intent) {
    	Log.d("MyDebug", "onUnbind");
    	sendMsg("onUnbind");
        return super.onUnbind(intent);
    }
    
    /**
     * Broadcasts the lifecycle event name as extra "msg" on action "com.dalsatec.android.msg".
     */
    private void sendMsg(String msg) {
    	// Listeners receive the lifecycle name in extra "msg" under this action.
    	Intent intent = new Intent("com.dalsatec.android.msg");
    	intent.putExtra("msg", msg);
    	sendBroadcast(intent);
    }
    
    /**
     * Inner class that reads the outer service's text fields at finish time. onTick does nothing,
     * so the 1000 ms interval has no visible effect.
     */
    class NotificationCountDown extends CountDownTimer
    {
      public NotificationCountDown(long millisInFuture, long countDownInterval)
      {
        super(millisInFuture, countDownInterval);
      }

      @Override
      public void onFinish()
      {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Tapping the notification opens AttentionActivity, using request code 0 and no
        // PendingIntent flags.
        PendingIntent contentIntent = PendingIntent.getActivity(AttentionService.this, 0,
				new Intent(AttentionService.this, AttentionActivity.class), 0);

		Notification n = new Notification.Builder(AttentionService.this).setSmallIcon(R.drawable.start_icon)
				.setTicker(tickerText).setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentIntent).build();

		// The vibration pattern waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500
		// ms.
		n.vibrate = new long[] { 100, 250, 100, 500 };
		// The fixed id 0 makes each new notification replace the one shown before it.
		nm.notify(0, n);
      }

      @Override
      public void onTick(long millisUntilFinished)
      {
      }
    }

}
