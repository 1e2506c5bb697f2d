/*
 * Checks the main screen's bottom bar and the tab it hosts. Starting MAIN with a "title" extra
 * opens the screen on its first tab, and that tab receives the extra. Tapping another bar item
 * finishes the screen and brings up a new one on the tapped tab. The main field is replaced after
 * each follow, so bar() always reads the screen now in front.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.ui.SportsActivity;
import com.dalsatec.android.ui.WellcomeActivity;
import com.dalsatec.android.utils.MyIntent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainTabsTest extends AppTestCase {

	private MainActivity main;

	/** The bar's labels, the marked one in brackets. */
	private String bar() {
		GridView bar = (GridView) main.findViewById(R.id.gvBottomBar);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bar.getChildCount(); i++) {
			TextView label = (TextView) bar.getChildAt(i).findViewById(R.id.mTextView);
			// A label counts as marked when its text is white. With the first tab chosen the
			// result reads "[倒计时] 赛程 项目 资讯 更多", and trim drops the space left after the last
			// label.
			boolean marked = label.getCurrentTextColor() == Color.WHITE;
			sb.append(marked ? "[" + label.getText() + "]" : label.getText()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void barShowsTheTabAndATapReopensMainOnItsTab() {
		Bundle extras = new Bundle();
		extras.putString("title", "x");
		MyIntent.startIntent(RuntimeEnvironment.getApplication(), MyIntent.MAIN, extras);
		main = AppDriver.follow();
		assertEquals("[倒计时] 赛程 项目 资讯 更多", bar());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof WellcomeActivity);
		assertEquals("x", main.getLocalActivityManager().getCurrentActivity().getIntent()
				.getStringExtra("title"));
		// Each opening of the main screen is expected to show exactly one dialog, and the same
		// count is checked again after the reopening.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		GridView bar = (GridView) main.findViewById(R.id.gvBottomBar);
		// Position 2 is the third item, 项目. The tap does not switch in place but finishes this
		// screen, so the new one is taken with follow and checked with that item marked.
		bar.performItemClick(bar.getChildAt(2), 2, 2);
		assertTrue(main.isFinishing());
		main = AppDriver.follow();
		assertEquals("倒计时 赛程 [项目] 资讯 更多", bar());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SportsActivity);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
