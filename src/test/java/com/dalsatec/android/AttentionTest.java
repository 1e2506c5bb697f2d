/*
 * Tests the followed-events screen and AttentionService by writing follow rows straight into the
 * attention table. The first test checks list order, unfollowing and opening details. The second
 * drives the service through boot broadcasts and start commands, and checks when it posts a
 * notification and what the notification holds.
 */
package com.dalsatec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalsatec.android.service.AttentionService;
import com.dalsatec.android.ui.AttentionActivity;
import com.dalsatec.android.ui.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttentionTest extends EventTestCase {

	/**
	 * One day in milliseconds; the L makes the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/** Today plus days, at time ("HH:mm"), as the app stores it. */
	private static String at(int days, String time) {
		// Example: at(1, "09:00") is tomorrow's date followed by " 09:00".
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * DAY)) + " " + time;
	}

	private static void follow(int id, String sport, String event, String start, String notify) {
		// The sport goes into title and the event into sportName; the NULL end time shows as ? in
		// the list.
		AppDriver.sql("insert into attention (title, sportId, sportName, playTime, playEndTime, china, finaled, notificationTime)"
				+ " values (?, ?, ?, ?, null, 'false', 'true', ?)", sport, id, event, start, notify);
	}

	@Test
	public void listsUpcomingThenExpired() {
		// The 2012 notification time has passed, so this row is listed last as expired; the two
		// future rows come first, earlier notification first.
		follow(4, "游泳", "男子400米自由泳决赛", "2012-07-28 19:30", "2012-07-28 15:30");
		follow(12, "羽毛球", "女子双打小组赛", "2012-07-31 13:00", at(2, "09:00"));
		follow(1, "羽毛球", "男女单打小组赛", "2012-07-28 08:30", at(1, "09:00"));
		click(AppDriver.tab(0), R.id.txtAttention);
		AttentionActivity a = AppDriver.follow();
		assertEquals(AttentionService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
		AdapterView<?> list = list(a);
		assertEquals(asList("羽毛球\n2012-07-28 08:30 - ?\n男女单打小组赛\n于" + at(1, "09:00") + "通知\n",
				"羽毛球\n2012-07-31 13:00 - ?\n女子双打小组赛\n于" + at(2, "09:00") + "通知\n",
				"游泳\n2012-07-28 19:30 - ?\n男子400米自由泳决赛\n通知已过期\n"), rows(list));

		// Row 2 is the expired swim event; tapping its star removes the follow.
		row(list, 2).findViewById(R.id.imgAttention).performClick();
		assertEquals(asList("1", "12"), AppDriver.query("select sportId from attention order by sportId"));
		// Opening the remaining row 0 shows the event as starred.
		tap(list, 0);
		DetailActivity d = AppDriver.follow();
		assertEquals("比赛项目：男女单打小组赛", ((TextView) d.findViewById(R.id.txtProjectName)).getText().toString());
		assertEquals("sel", d.findViewById(R.id.imgAttention).getTag());

		// With the backend failing, the detail screen finishes itself and shows a toast with the
		// load error.
		backend.setFailing(true);
		tap(list, 0);
		d = AppDriver.follow();
		assertTrue(d.isFinishing());
		assertEquals("比赛详情加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceNotifiesAtNextTimeMerged() throws Exception {
		// With only an expired follow, the service started at boot stops itself.
		follow(4, "游泳", "男子400米自由泳决赛", "2012-07-28 19:30", "2012-07-28 15:30");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		boot();
		start(null);
		assertEquals(AttentionService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());

		// A follow due in two days; after this boot, the started service is kept.
		follow(5, "游泳", "女子400米个人混合泳决赛", "2012-07-28 19:52", at(2, "12:30"));
		boot();
		ServiceController<AttentionService> service = start(null);
		String time = at(1, "12:30");
		follow(1, "羽毛球", "男女单打小组赛", "2012-07-28 08:30", time);
		follow(2, "射击", "女子10米气步枪决赛", "2012-07-28 11:30", at(1, "13:30"));
		// Two follows share tomorrow at 12:30; the 13:30 follow falls later.
		follow(3, "举重", "女子48公斤级", "2012-07-28 12:30", time);
		click(AppDriver.tab(0), R.id.txtAttention);
		AppDriver.follow();
		// Opening the attention screen asks for another start, which runs on the live service.
		start(service);
		long due = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() - System.currentTimeMillis();
		// One minute before the shared time, nothing has been posted.
		AppDriver.waitFor(due - 60000);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// One minute after, a single notification merges both follows due at 12:30, joined by
		// three spaces, and opens AttentionActivity.
		AppDriver.waitFor(120000);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("羽毛球 男女单打小组赛2012-07-28 08:30   举重 女子48公斤级2012-07-28 12:30",
				n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(AttentionActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The service did not stop while later follows are still due.
		assertNull(shadowOf(app()).getNextStoppedService());
	}

	private static void boot() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppDriver.settle();
	}

	/** Runs the start the app asked for, on the running service or a new one, as the system would. */
	private static ServiceController<AttentionService> start(ServiceController<AttentionService> service) {
		// Takes the next start request the app made and checks that it is for AttentionService.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(AttentionService.class.getName(), started.getComponent().getClassName());
		if (service == null) {
			service = Robolectric.buildService(AttentionService.class, started).create();
		}
		// Delivers onStartCommand with flags 0 and start id 1.
		return service.startCommand(0, 1);
	}
}
