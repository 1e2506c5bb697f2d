/*
 * Tests the event detail screen reached from the schedule list. It checks the fields, images, news
 * and video shown for a fixture row, and the star that follows or unfollows an event through
 * AttentionDateDialog.
 */
package com.dalsatec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.ui.AttentionActivity;
import com.dalsatec.android.ui.DetailActivity;
import com.dalsatec.android.ui.ScheduleActivity;
import com.dalsatec.android.ui.VideoPlayerActivity;
import com.dalsatec.android.ui.WebViewActivity;
import com.dalsatec.android.ui.dialog.AttentionDateDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends EventTestCase {

	/** Opens row pos of the schedule s. */
	private static ActivityController<DetailActivity> detail(Activity s, int pos) {
		// The tap starts DetailActivity; open builds it from that intent and settles.
		tap(list(s), pos);
		return AppDriver.open();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEventNewsImagesAndVideos() {
		Activity s = ScheduleTest.schedule(1).get();
		// Rows 1 and 4 each show their first image in the grid.
		for (int pos : new int[] { 1, 4 }) {
			AdapterView<?> image = detail(s, pos).get().findViewById(R.id.gridView);
			assertNotNull(((ImageView) row(image, 0)).getDrawable());
		}
		// Row 3 is the 400 m freestyle final, which has an end time, memo, images, news and a
		// video.
		DetailActivity d = detail(s, 3).get();
		assertEquals("游泳", text(d, R.id.txtCategory));
		assertEquals("开始时间：2012-07-28 19:30", text(d, R.id.txtPlayTime));
		assertEquals("结束时间：2012-07-28 19:45", text(d, R.id.txtPlayEndTime));
		assertEquals("比赛项目：男子400米自由泳决赛", text(d, R.id.txtProjectName));
		assertEquals("比赛场馆：伦敦水上运动中心", text(d, R.id.txtPlaceName));
		assertEquals("备注：孙杨以3分40秒14打破奥运会纪录夺冠", text(d, R.id.txtMemo));
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgChina).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgFinaled).getVisibility());

		AdapterView<?> images = d.findViewById(R.id.gridView);
		assertEquals(2, images.getAdapter().getCount());
		// The first image has loaded into its cell.
		assertNotNull(((ImageView) row(images, 0)).getDrawable());

		AdapterView<?> news = d.findViewById(R.id.listView);
		assertEquals(asList("孙杨400米自由泳夺冠\n", "孙杨：这枚金牌属于所有支持我的人\n"), rows(news));
		// The second news item opens WebViewActivity with its address and the urlArr extra.
		tap(news, 1);
		Intent web = AppDriver.nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18360/news/20", web.getStringExtra("url"));
		assertArrayEquals(new String[] { "2", "20" }, web.getStringArrayExtra("urlArr"));

		ViewGroup videos = d.findViewById(R.id.mVideo);
		assertEquals(1, videos.getChildCount());
		// The single video entry starts VideoPlayerActivity with the video's address as path.
		videos.getChildAt(0).performClick();
		Intent video = AppDriver.nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18360/video/sunyang400.mp4", video.getStringExtra("path"));

		// Row 0 has no end time or memo, so both show 暂无, and its news and image sections are
		// gone.
		d = detail(s, 0).get();
		assertEquals("结束时间：暂无", text(d, R.id.txtPlayEndTime));
		assertEquals("备注：暂无", text(d, R.id.txtMemo));
		assertEquals(View.GONE, d.findViewById(R.id.imgChina).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.imgFinaled).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.mNews).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.mScroll).getVisibility());
	}

	@Test
	public void starAsksLeadTimeThenFollows() {
		// A lead time of 60, which the dialog shows as one hour.
		MainApplication.getInstance().ATTENTION_DATE = 60;
		ActivityController<ScheduleActivity> s = ScheduleTest.schedule(1);
		ActivityController<DetailActivity> c = detail(s.get(), 0);
		click(c.get(), R.id.imgAttention);
		AttentionDateDialog dialog = AppDriver.follow();
		assertEquals("提前1小时", text(dialog, R.id.txtCurrentSet));
		// Cancel saves nothing.
		click(dialog, R.id.btnCancle);
		back(c);
		assertEquals(0, AppDriver.query("select * from attention").size());

		click(c.get(), R.id.imgAttention);
		dialog = AppDriver.follow();
		// Picking row 1 sets a 30 minute lead.
		tap((AdapterView<?>) dialog.findViewById(R.id.mList), 1);
		assertEquals("提前30分钟", text(dialog, R.id.txtCurrentSet));
		click(dialog, R.id.btnOk);
		back(c);
		// The notification time is the play time less 30 minutes: 08:30 gives 08:00.
		assertEquals(asList("羽毛球|1|男女单打小组赛|2012-07-28 08:30|null|false|true|2012-07-28 08:00"),
				AppDriver.query("select title, sportId, sportName, playTime, playEndTime, china, finaled, notificationTime from attention"));
		assertEquals("sel", c.get().findViewById(R.id.imgAttention).getTag());
		back(s);
		// Back on the schedule, row 0 shows the star.
		assertTrue(starred(list(s.get()), 0));
		click(AppDriver.tab(0), R.id.txtAttention);
		AttentionActivity followed = AppDriver.follow();
		// The 2012 notification time has passed, so the row reads as expired.
		assertEquals(asList("羽毛球\n2012-07-28 08:30 - ?\n男女单打小组赛\n通知已过期\n"), rows(list(followed)));

		// Tapping the star of a followed event unfollows it at once, without the dialog.
		click(c.get(), R.id.imgAttention);
		assertNull(AppDriver.nextStarted());
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.query("select * from attention").size());
	}
}
