/*
 * Drives the search screen reached from the first tab's quick-query link. One test taps a sport
 * tag and checks the result list, its follow marks and the detail screen a row opens; the other
 * checks the keyword length rule. openSearch() is the shared entry. Each step reads, through
 * AppDriver.follow() or nextStarted(), the activity the step before it started, so the steps must
 * run in the order written.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.ui.DetailActivity;
import com.dalsatec.android.ui.QueryActivity;
import com.dalsatec.android.ui.QueryInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

	private QueryActivity openSearch() {
		AppDriver.tab(0).findViewById(R.id.txtQuickQuery).performClick();
		return AppDriver.follow();
	}

	@Test
	public void tagSearchListsMatchesMarksFollowedAndOpensDetail() {
		// Marks event 5 as followed before the screen opens; the assertions below expect only the
		// second of the six swimming results to carry that mark.
		AppDriver.sql("insert into attention (sportId) values (?)", 5);

		QueryActivity query = openSearch();
		GridView tags = (GridView) query.findViewById(R.id.gvTag);
		// Tapping the first tag copies its text into the query box and starts the result screen at
		// once, with no press of the search button.
		tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
		assertEquals("游泳", ((TextView) query.findViewById(R.id.txtQuery)).getText().toString());
		QueryInfoActivity info = AppDriver.follow();
		ListView list = (ListView) info.findViewById(R.id.lvInfo);
		assertEquals(6, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		// Lines holding " - " (the time range) are dropped, so the check covers only the sport,
		// event and venue lines.
		assertEquals("游泳\n男子400米自由泳决赛\n伦敦水上运动中心\n",
				AppDriver.texts(first).replaceAll(".* - .*\n", ""));
		// The star's tag, "sel" or "unsel", is what tells a followed row from the rest.
		assertEquals("unsel", first.findViewById(R.id.imgAttention).getTag());
		assertEquals("sel", second.findViewById(R.id.imgAttention).getTag());

		// A row click passes the tapped event itself as the serializable "olympic" extra, not just
		// its id.
		list.performItemClick(second, 1, 0);
		Intent detail = AppDriver.nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("女子400米个人混合泳决赛", ((Olympic) detail.getSerializableExtra("olympic")).getName());
	}

	@Test
	public void keywordNeedsTwoCharactersAfterTrimming() {
		QueryActivity query = openSearch();
		TextView box = (TextView) query.findViewById(R.id.txtQuery);
		// Trimmed, this is one character, so the button only shows the query_choose toast and
		// starts nothing.
		box.setText(" 跳 ");
		query.findViewById(R.id.btnQuery).performClick();
		assertEquals(query.getString(R.string.query_choose), ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted());
		box.setText("跳水");
		query.findViewById(R.id.btnQuery).performClick();
		// Two characters pass, and the keyword goes on as the "criteria" extra.
		assertEquals("跳水", AppDriver.nextStarted().getStringExtra("criteria"));
	}
}
