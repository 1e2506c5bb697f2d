/*
 * Tests the welcome tab of the main screen: its medal tables and the pages they open, its link
 * buttons, the login gate in front of the quiz, and the countdown text. The tab field holds the
 * activity under test and every helper reads it, so openTab() must run first in each test. field()
 * reaches private WellcomeActivity state by reflection, so the countdown's Runnable can be run by
 * hand with a chosen remainingSeconds instead of waiting on the clock.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dalsatec.android.ui.AttentionActivity;
import com.dalsatec.android.ui.LoginActivity;
import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.ui.NullActivity;
import com.dalsatec.android.ui.QueryActivity;
import com.dalsatec.android.ui.QuizActivity;
import com.dalsatec.android.ui.UserActivity;
import com.dalsatec.android.ui.WebViewActivity;
import com.dalsatec.android.ui.WellcomeActivity;
import com.dalsatec.android.ui.WikipediaActivity;

import org.junit.Test;

import java.lang.reflect.Field;

public class WellcomeTest extends AppTestCase {

	/**
	 * Set by openTab(), and reassigned when a test moves on to another tab's activity.
	 */
	private Activity tab;

	private Activity openTab() {
		tab = AppDriver.tab(0);
		return tab;
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** The medal table, a row a line. */
	private String rows() {
		// Joins the table's texts with spaces, then breaks after each total. For example, the
		// texts 1, 美国, 46金, 29银, 29铜 and 总104 become the line "1 美国 46金 29银 29铜 总104", and the
		// next rank starts a new line.
		return AppDriver.texts(tab.findViewById(R.id.medalTable)).replace('\n', ' ').trim()
				.replaceAll("(总\\d+) ", "$1\n");
	}

	private Intent click(int id) {
		tab.findViewById(id).performClick();
		// Returns the intent the click started, so callers can check its target without running
		// it.
		return AppDriver.nextStarted();
	}

	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private Object field(String name, Object value) throws Exception {
		// A null value only reads the field, so this helper can never set a field to null.
		Field f = WellcomeActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		if (value != null) {
			f.set(tab, value);
		}
		return f.get(tab);
	}

	@Test
	public void afterTheGamesShowsMedalTablesThatOpenTheirPages() {
		assertTrue(openTab() instanceof WellcomeActivity);
		// The device clock is past the Games here, so the countdown shows the closing label and
		// the ended text.
		assertEquals(tab.getString(R.string.closingCountdown), text(R.id.txtCountdownType));
		assertEquals(tab.getString(R.string.endedCountdown), text(R.id.txtSurplusDate));
		String[] rows = rows().split("\n");
		assertEquals(10, rows.length);
		assertEquals("1 美国 46金 29银 29铜 总104", rows[0]);
		assertEquals("10 澳大利亚 7金 16银 12铜 总35", rows[9]);
		TableLayout table = (TableLayout) tab.findViewById(R.id.medalTable);
		// Only the top row's gold count takes the sport_title colour.
		int highlight = tab.getResources().getColor(R.color.sport_title);
		assertEquals(highlight, ((TextView) table.getChildAt(0).findViewById(R.id.textGold))
				.getCurrentTextColor());
		assertNotEquals(highlight, ((TextView) table.getChildAt(1)
				.findViewById(R.id.textGold)).getCurrentTextColor());

		Intent page = click(R.id.medalTable);
		assertEquals(WebViewActivity.class.getName(), name(page));
		assertEquals("http://127.0.0.1:18360/medal/2012", page.getStringExtra("url"));
		assertEquals(QueryActivity.class.getName(), name(click(R.id.txtQuickQuery)));
		assertEquals(AttentionActivity.class.getName(), name(click(R.id.txtAttention)));

		// settle() lets the year switch reload the table before its rows are read; 2008 has three
		// rows.
		tab.findViewById(R.id.radio_2008).performClick();
		AppDriver.settle();
		assertEquals("1 中国 51金 21银 28铜 总100\n2 美国 36金 38银 36铜 总110\n"
				+ "3 俄罗斯 23金 21银 28铜 总72", rows());
		assertEquals(highlight, ((TextView) table.getChildAt(0).findViewById(R.id.textGold))
				.getCurrentTextColor());
		// The 2008 table opens NullActivity instead. Once launched, it hands over to the main
		// screen, whose current tab is the Wikipedia screen with the Olympic home title.
		Intent news = click(R.id.medalTable);
		assertEquals(NullActivity.class.getName(), name(news));
		AppDriver.launch(NullActivity.class, news);
		AppDriver.waitFor(300);
		tab = ((MainActivity) AppDriver.follow()).getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof WikipediaActivity);
		assertEquals(tab.getString(R.string.olympic_home), tab.getIntent().getStringExtra("title"));
	}

	@Test
	public void quizButtonAsksForLoginThenMobileThenOpensQuiz() {
		openTab();
		// With no stored memberId, the button sends the user to login and marks the request with
		// "quiz".
		Intent login = click(R.id.txtQuiz);
		assertEquals(LoginActivity.class.getName(), name(login));
		assertEquals("quiz", login.getStringExtra("intent"));
		SharedPreferences user = tab.getSharedPreferences("user", Context.MODE_PRIVATE);
		// A member id with no mobile number leads to the user screen; once the mobile is stored,
		// the quiz itself opens.
		user.edit().putInt("memberId", 7).commit();
		assertEquals(UserActivity.class.getName(), name(click(R.id.txtQuiz)));
		user.edit().putString("mobile", "13800000000").commit();
		assertEquals(QuizActivity.class.getName(), name(click(R.id.txtQuiz)));
	}

	@Test
	public void countdownCountsToTheOpeningThenTheDaysOfTheGames() throws Exception {
		openTab();
		// Reading with null leaves the field as it is; the Runnable is then run directly rather
		// than on its timer.
		Runnable tick = (Runnable) field("runnable", null);
		// Worked numbers: 3 days plus 3600, 62 and 1 seconds. The run first takes off one second,
		// leaving 3 days 1 h 1 min 2 s, shown as 3天 01:01:02.
		field("remainingSeconds", 3 * 86400L + 3600 + 62 + 1);
		tick.run();
		assertEquals("3天 01:01:02", text(R.id.txtSurplusDate));
		field("isStart", true);
		// a run during the Games counts the ten seconds since the last one
		field("remainingSeconds", -2 * 86400L + 5);
		// -172795 less ten is -172805, which is 2 days and 5 seconds since the opening, so the day
		// shown is 3.
		tick.run();
		assertEquals("第3天 ", text(R.id.txtSurplusDate));
		// at the opening the clock decides again: today is after the Games
		field("isStart", false);
		field("remainingSeconds", 1L);
		tick.run();
		// settle() lets the update that follows the clock check finish before the text is read.
		AppDriver.settle();
		assertEquals(tab.getString(R.string.endedCountdown), text(R.id.txtSurplusDate));
	}
}
