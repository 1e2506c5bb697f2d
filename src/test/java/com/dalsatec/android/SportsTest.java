/*
 * Walks the sports tab: the top grid of sports, the child grid a group opens, one sport's event
 * list and the follow stars on it, both online and after offline(). The helpers tap, rows, row,
 * list, starred, pick, click and back come from EventTestCase, and swimming() is the shared path
 * to the swimming events. Each test checks the screens in the order a user reaches them, since
 * every step reads the activity that the tap before it started.
 */
package com.dalsatec.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.ui.DetailActivity;
import com.dalsatec.android.ui.SportVenuesActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class SportsTest extends EventTestCase {

	/** Taps 水上项目 on the sports tab, then its child pos. */
	static ActivityController<SportVenuesActivity> swimming(Activity sports, int pos) {
		// Index 1 of the top grid is the group that holds swimming; tapping it fills gvInfoChild
		// before the child tap.
		tap((AdapterView<?>) sports.findViewById(R.id.gvInfo), 1);
		tap((AdapterView<?>) sports.findViewById(R.id.gvInfoChild), pos);
		// Returns the controller rather than the activity, so a test can later drive its
		// lifecycle, as dateFilterKeepsStars does with back(c).
		return AppDriver.open();
	}

	@Test
	public void sportOpensItsEvents() {
		Activity sports = AppDriver.tab(2);
		List<String> top = rows((AdapterView<?>) sports.findViewById(R.id.gvInfo));
		// There are 26 top-level entries, and swimming is listed only under its group, never at
		// the top.
		assertEquals(26, top.size());
		assertEquals(asList("田径\n", "水上项目\n", "足球\n"), top.subList(0, 3));
		assertFalse(top.contains("游泳\n"));

		tap((AdapterView<?>) sports.findViewById(R.id.gvInfo), 1);
		// A group tap shows mLayout with the child grid instead of opening a list.
		assertEquals(View.VISIBLE, sports.findViewById(R.id.mLayout).getVisibility());
		assertEquals(asList("游泳\n", "跳水\n", "花样游泳\n", "水球\n"),
				rows((AdapterView<?>) sports.findViewById(R.id.gvInfoChild)));
		tap((AdapterView<?>) sports.findViewById(R.id.gvInfoChild), 0);
		// The child tap starts the venues screen with the sport's display name and its code, here
		// SW.
		Intent venues = AppDriver.nextStarted();
		assertEquals("游泳", venues.getStringExtra("name"));
		assertEquals("SW", venues.getStringExtra("code"));

		// Athletics has no child grid, so its tap goes straight to the venues screen that follow()
		// picks up.
		tap((AdapterView<?>) sports.findViewById(R.id.gvInfo), 0);
		SportVenuesActivity v = AppDriver.follow();
		assertEquals("田径", ((TextView) v.findViewById(R.id.txtTitle)).getText());
		List<String> rows = rows(list(v));
		assertEquals(4, rows.size());
		assertEquals("田径\n08-03 10:00 - 12:00\n男子铅球资格赛\n奥林匹克体育场\n", rows.get(0));
		// The four loaded events are also written to table olympic3 in list order, with the sport
		// as their title.
		assertEquals(asList("男子铅球资格赛|田径", "男子100米预赛|田径", "女子100米决赛|田径", "男子100米决赛|田径"),
				AppDriver.query("select name, title from olympic3"));

		// Starring the fourth row stores a follow row keyed by event id 26 with a notification
		// time, and a tap on that row passes the same id to the detail screen.
		row(list(v), 3).findViewById(R.id.imgAttention).performClick();
		assertEquals(asList("26|2012-08-05 17:50"), AppDriver.query("select sportId, notificationTime from attention"));
		tap(list(v), 3);
		Intent detail = AppDriver.nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Integer.valueOf(26), ((Olympic) detail.getSerializableExtra("olympic")).getId());
	}

	@Test
	public void dateFilterKeepsStars() {
		ActivityController<SportVenuesActivity> c = swimming(AppDriver.tab(2), 0);
		SportVenuesActivity v = c.get();
		// The star is set before any filtering, so the test can see it survive both a filter and a
		// clear.
		row(list(v), 0).findViewById(R.id.imgAttention).performClick();
		String[] dates = { "不筛选", "2012-07-28", "2012-07-29", "2012-07-31", "2012-08-02", "2012-08-04" };
		// Choice 0 clears the filter; the others are the distinct days of the six swimming events,
		// in order.
		assertArrayEquals(dates, pick(c, 1));
		assertEquals("2012-07-28", ((Button) v.findViewById(R.id.btnSport)).getText());
		// Filtering to the first day leaves two rows, and the star stays on the event starred
		// earlier.
		assertEquals(2, rows(list(v)).size());
		assertTrue(starred(list(v), 0));
		assertFalse(starred(list(v), 1));
		// Picking choice 0 restores the button label and all six rows.
		assertArrayEquals(dates, pick(c, 0));
		assertEquals("筛选日期", ((Button) v.findViewById(R.id.btnSport)).getText());
		assertEquals(6, rows(list(v)).size());
		assertTrue(starred(list(v), 0));

		// Follows from the detail screen: its star opens a confirm screen, and that screen's OK
		// button saves the follow.
		tap(list(v), 5);
		ActivityController<DetailActivity> d = AppDriver.open();
		assertEquals(Integer.valueOf(22), ((Olympic) d.getIntent().getSerializableExtra("olympic")).getId());
		click(d.get(), R.id.imgAttention);
		click(AppDriver.follow(), R.id.btnOk);
		back(d);
		back(c);
		// After both screens are backed out of, row 5 shows the star set on the detail screen, so
		// the list picks up follows made elsewhere.
		assertTrue(starred(list(v), 5));
	}

	@Test
	public void offlineEventsComeFromTable() {
		Activity sports = AppDriver.tab(2);
		SportVenuesActivity v = swimming(sports, 0).get();
		List<String> online = rows(list(v));
		// The third row is starred while online, so the offline list can be checked for the same
		// mark.
		row(list(v), 2).findViewById(R.id.imgAttention).performClick();
		offline();
		// Reopens the same sport after offline(); its rows and stars must match the online view,
		// and a tapped row still carries its sport code.
		v = swimming(sports, 0).get();
		assertEquals(online, rows(list(v)));
		assertTrue(starred(list(v), 2));
		assertFalse(starred(list(v), 0));
		tap(list(v), 0);
		assertEquals("SW", ((Olympic) AppDriver.nextStarted().getSerializableExtra("olympic")).getLondonItem().getCode());
	}
}
