/*
 * Tests the schedule tab, whose date grid opens a ScheduleActivity for one day. That screen's date
 * bar switches days, and its list shows the day's events and saves them to the olympic table. A
 * row's star toggles an entry in the attention table, the list falls back to saved data offline,
 * and a sport filter narrows it. tap, row, rows, list, starred, pick and offline come from
 * EventTestCase.
 */
package com.dalsatec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.ui.DetailActivity;
import com.dalsatec.android.ui.ScheduleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ScheduleTest extends EventTestCase {

	/** Taps date pos of the schedule tab's grid; returns the schedule it opens. */
	static ActivityController<ScheduleActivity> schedule(int pos) {
		// Position 1 opens the 07-28 day, as the tests below check.
		tap((AdapterView<?>) AppDriver.tab(1).findViewById(R.id.gridview), pos);
		return AppDriver.open();
	}

	@Test
	public void dayListFollowsAndOpensDetail() {
		Activity dates = AppDriver.tab(1);
		String grid = AppDriver.texts(dates.getWindow().getDecorView());
		assertTrue(grid, grid.contains("28\n星期六\n29\n星期日\n"));
		tap((AdapterView<?>) dates.findViewById(R.id.gridview), 17);
		// Position 17 lies past the last date and starts nothing; 16 is the last, 08-12.
		assertNull(AppDriver.nextStarted());
		tap((AdapterView<?>) dates.findViewById(R.id.gridview), 16);
		ActivityController<ScheduleActivity> last = AppDriver.open();
		assertEquals("08-12", ((TextView) last.get().findViewById(R.id.txtTitle)).getText());
		// The last-day screen is destroyed before the next one opens.
		last.destroy();

		ScheduleActivity s = schedule(1).get();
		assertEquals("07-28", ((TextView) s.findViewById(R.id.txtTitle)).getText());
		AdapterView<?> bar = s.findViewById(R.id.gridView);
		int marked = s.getResources().getColor(R.color.sport_title);
		// The chosen date's label is in the sport_title colour and its neighbour's is not.
		assertEquals(marked, ((TextView) bar.getChildAt(1).findViewById(R.id.griditem_name)).getCurrentTextColor());
		assertFalse(marked == ((TextView) bar.getChildAt(2).findViewById(R.id.griditem_name)).getCurrentTextColor());
		// the arrows scroll the bar, the chosen date stays marked
		s.findViewById(R.id.top_right).performClick();
		// After the arrow scrolls the bar, the chosen date is still marked.
		assertEquals(marked, ((TextView) row(bar, 1).findViewById(R.id.griditem_name)).getCurrentTextColor());
		List<String> rows = rows(list(s));
		assertEquals(5, rows.size());
		// Rows read sport, time, name and venue, and the first row shows "?" for its end time.
		assertEquals("羽毛球\n07-28 08:30 - ?\n男女单打小组赛\n温布利体育馆\n", rows.get(0));
		assertEquals("游泳\n07-28 19:30 - 19:45\n男子400米自由泳决赛\n伦敦水上运动中心\n", rows.get(3));
		// The day's events are also saved to the olympic table, in list order.
		assertEquals(asList("男女单打小组赛", "女子10米气步枪决赛", "女子48公斤级", "男子400米自由泳决赛",
				"女子400米个人混合泳决赛"), AppDriver.query("select name from olympic where playDate='2012-07-28'"));

		// With the value 60, the notification time comes 60 minutes before the start, so 11:30
		// gives 10:30.
		MainApplication.getInstance().ATTENTION_DATE = 60;
		row(list(s), 1).findViewById(R.id.imgAttention).performClick();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("射击|2|女子10米气步枪决赛|2012-07-28 11:30|2012-07-28 10:30"),
				AppDriver.query("select title, sportId, sportName, playTime, notificationTime from attention"));
		assertTrue(starred(list(s), 1));
		// A second tap removes the attention row.
		row(list(s), 1).findViewById(R.id.imgAttention).performClick();
		assertEquals(0, AppDriver.query("select * from attention").size());

		tap(list(s), 3);
		Intent detail = AppDriver.nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 3 opens the event with id 4.
		assertEquals(Integer.valueOf(4), ((Olympic) detail.getSerializableExtra("olympic")).getId());
	}

	@Test
	public void offlineListComesFromTable() {
		ScheduleActivity s = schedule(1).get();
		List<String> online = rows(list(s));
		row(list(s), 1).findViewById(R.id.imgAttention).performClick();
		// The test goes offline after starring row 1. Date 2 has nothing saved, so a toast shows
		// and the list is hidden. Going back to date 1 rebuilds the same rows from the table, star
		// included.
		offline();
		AdapterView<?> bar = s.findViewById(R.id.gridView);
		tap(bar, 2);
		assertEquals("网络不可用，显示的是本地保存的数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, s.findViewById(R.id.lLayoutList).getVisibility());
		tap(bar, 1);
		assertEquals(View.VISIBLE, s.findViewById(R.id.lLayoutList).getVisibility());
		assertEquals(online, rows(list(s)));
		assertTrue(starred(list(s), 1));
		assertFalse(starred(list(s), 0));
	}

	@Test
	public void failedDayShowsNoRowsOfTheDayBefore() {
		ScheduleActivity s = schedule(1).get();
		// A failed load for date 2 hides the list rather than leaving the 07-28 rows.
		backend.setFailing(true);
		tap((AdapterView<?>) s.findViewById(R.id.gridView), 2);
		assertEquals(View.INVISIBLE, s.findViewById(R.id.lLayoutList).getVisibility());
	}

	@Test
	public void sportFilterNarrowsAndRestores() {
		ActivityController<ScheduleActivity> c = schedule(1);
		ScheduleActivity s = c.get();
		String[] sports = { "不筛选", "羽毛球", "射击", "举重", "游泳" };
		// pick returns the options and chooses index 4, 游泳, so the list narrows to its two events
		// and the button shows the sport. Index 0 restores all five and the button's own label.
		assertArrayEquals(sports, pick(c, 4));
		assertEquals(asList("男子400米自由泳决赛", "女子400米个人混合泳决赛"), names(s));
		assertEquals("游泳", ((Button) s.findViewById(R.id.btnSport)).getText());
		assertArrayEquals(sports, pick(c, 0));
		assertEquals(5, names(s).size());
		assertEquals("筛选项目", ((Button) s.findViewById(R.id.btnSport)).getText());
		tap(list(s), 4);
		// With the filter cleared, row 4 opens id 5.
		assertEquals(Integer.valueOf(5), ((Olympic) AppDriver.nextStarted().getSerializableExtra("olympic")).getId());

		pick(c, 4);
		tap((AdapterView<?>) s.findViewById(R.id.gridView), 2);
		// Changing the date clears the filter, and the options are rebuilt from the new day's
		// sports.
		assertEquals("筛选项目", ((Button) s.findViewById(R.id.btnSport)).getText());
		assertEquals(asList("女子单打第三轮", "女子双人3米跳板决赛", "男子100米蛙泳决赛"), names(s));
		assertArrayEquals(new String[] { "不筛选", "乒乓球", "跳水", "游泳" }, pick(c, 1));
		assertEquals(asList("女子单打第三轮"), names(s));
	}

	private static List<String> names(Activity s) {
		// The third line of each row is the event name.
		List<String> rows = rows(list(s));
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, rows.get(i).split("\n")[2]);
		}
		return rows;
	}
}
