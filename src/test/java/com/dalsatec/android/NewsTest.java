/*
 * Drives the news tab. It covers sections listing their rows, a row opening a WebViewActivity with
 * the ids of its section's pages, paging through the more row and pull to reload. It also covers
 * swiping between pages, starting a video with a Wi-Fi check, and where back leads. openNews or
 * showNews must run first, since they set main, tab and list, which the row, rows and more helpers
 * read.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.ui.VideoPlayerActivity;
import com.dalsatec.android.ui.WebViewActivity;
import com.dalsatec.android.utils.MyIntent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

public class NewsTest extends AppTestCase {

	private ActivityController<MainActivity> main;
	private Activity tab;
	private ListView list;

	private void openNews() {
		// Item 3 of the bottom bar is 资讯, so the started main screen opens on news.
		BottomButtonsInit.selItem = 3;
		MyIntent.startIntent(RuntimeEnvironment.getApplication(), MyIntent.MAIN);
		showNews();
	}

	/** Opens the main screen the app started, on the news tab. */
	private void showNews() {
		main = AppDriver.open();
		// The news list lives in the activity the main screen hosts, not in the main screen
		// itself.
		tab = main.get().getLocalActivityManager().getCurrentActivity();
		list = (ListView) tab.findViewById(R.id.lvInfo);
	}

	/** Opens the page of a row of the video section. */
	private ActivityController<WebViewActivity> openVideoNews(int position) {
		openNews();
		tab.findViewById(R.id.radio_video).performClick();
		AppDriver.settle();
		list.performItemClick(row(position), position, 0);
		return AppDriver.open();
	}

	/**
	 * Sends a down, a move halfway and an up along y 200 over 40 ms. A negative dx swipes left to
	 * the next page and a positive one to the previous. The returned URL stays the same when the
	 * swipe meets an end of the section.
	 */
	private static String swipe(WebViewActivity page, int dx) {
		WebView web = (WebView) page.findViewById(R.id.webview);
		long t = SystemClock.uptimeMillis();
		web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 200, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 200, 0));
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Runs the page's video link as its JavaScript would. */
	private static void playPageVideo(WebViewActivity page) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.webview);
		String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		Matcher m = Pattern.compile("JSInterface.startVideo\\('(.*?)'\\)").matcher(html);
		// The page must contain a startVideo call, since m.group throws IllegalStateException when
		// find failed; only the first call is used.
		m.find();
		((WebViewActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface")).startVideo(m.group(1));
		AppDriver.settle();
	}

	private View row(int position) {
		// A null convert view makes the adapter build a fresh row each time, so the helpers read
		// and click new views, not the ones on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The titles of the rows under the header, "查看更多" for the more row. */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the header. Each first line is followed by '|', so splitting gives
		// one entry per row, for example 16 for 15 news titles plus the more row.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			sb.append(AppDriver.texts(row(i)).split("\n")[0]).append('|');
		}
		return sb.toString();
	}

	private void more() {
		// The more row is the adapter's last item while it exists.
		row(list.getAdapter().getCount() - 1).performClick();
		AppDriver.settle();
	}

	@Test
	public void sectionsListNewsAndRowOpensPage() {
		openNews();
		assertTrue(((RadioButton) tab.findViewById(R.id.radio_home)).isChecked());
		String[] home = rows().split("\\|");
		assertEquals(16, home.length);
		assertEquals("奖牌榜：美国反超中国", home[0]);
		assertEquals("查看更多", home[15]);
		ImageView thumb = (ImageView) row(1).findViewById(R.id.imgNews);
		// Thumbnails are expected at 160 pixels wide.
		assertEquals(160, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

		tab.findViewById(R.id.radio_world).performClick();
		AppDriver.settle();
		assertEquals("博尔特：我是传奇|英国队场地自行车收获多枚金牌|菲尔普斯成为奥运历史获得奖牌最多的运动员|"
				+ "美国女子体操队夺得团体冠军|伦敦奥运会门票销售火爆|查看更多|", rows());
		// Row 2 is the section's second title. The page gets the section name as title and its own
		// URL. In urlArr it gets the ids of all five rows in list order, where selId 1 marks "26".
		list.performItemClick(row(2), 2, 0);
		Intent page = AppDriver.nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("国际赛场", page.getStringExtra("title"));
		assertEquals(BackendServer.BASE + "news/26", page.getStringExtra("url"));
		assertEquals(1, page.getIntExtra("selId", -1));
		assertArrayEquals(new String[] { "28", "26", "25", "27", "29" }, page.getStringArrayExtra("urlArr"));
	}

	@Test
	public void rowOpensWhatItShowsWhileAnotherSectionLoads() throws Exception {
		openNews();
		// the backend answers no request until the row is tapped
		synchronized (backend) {
			tab.findViewById(R.id.radio_world).performClick();
			// The pause lets the section change send its request, which then waits on the held
			// lock. The tap below therefore still sees the home rows, and row 1 opens news/18.
			Thread.sleep(300);
			list.performItemClick(row(1), 1, 0);
		}
		assertEquals(BackendServer.BASE + "news/18", AppDriver.nextStarted().getStringExtra("url"));
		// Lets the delayed section load finish once the lock is released.
		AppDriver.settle();
	}

	@Test
	public void morePagesUntilEmptyAndPullReloads() {
		// a finger on the screen puts it in touch mode, where the header is the first visible row
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		openNews();
		// a page that fails to come is asked for again
		backend.setFailing(true);
		// The failed page leaves the 16 entries, and the next tap on the more row asks again and
		// succeeds.
		more();
		assertEquals(16, rows().split("\\|").length);
		backend.setFailing(false);
		more();
		String[] rows = rows().split("\\|");
		// The second page adds three titles, so 18 titles plus the more row give 19 entries.
		assertEquals(19, rows.length);
		assertEquals("伦敦奥运会开幕式精彩回顾", rows[17]);
		assertEquals("查看更多", rows[18]);
		// An empty page removes the more row, leaving 18 titles after the header.
		more();
		assertEquals(18, list.getAdapter().getCount() - 1);
		assertTrue(!rows().contains("查看更多"));

		long t = SystemClock.uptimeMillis();
		// Dragging down from y 10 to 1000 while the header is first visible reloads the section
		// back to its first page of 15 titles and the more row.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1000, 0));
		AppDriver.settle();
		rows = rows().split("\\|");
		assertEquals(16, rows.length);
		assertEquals("查看更多", rows[15]);
	}

	@Test
	public void pageSwipesPlaysVideoAndBackOpensMain() throws Exception {
		ActivityController<WebViewActivity> c = openVideoNews(2);
		WebViewActivity page = c.get();
		// Row 2 of the video section is news/30. A left swipe goes to news/32 and a right swipe
		// comes back.
		assertEquals(BackendServer.BASE + "news/30", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(BackendServer.BASE + "news/32", swipe(page, -300));
		assertEquals(BackendServer.BASE + "news/30", swipe(page, 300));
		playPageVideo(page);
		Intent video = AppDriver.nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		// The player receives the URL the page passed to startVideo as its "path".
		assertEquals("http://127.0.0.1:18360/video/sunyang1500.mp4", video.getStringExtra("path"));

		// With no main screen left, back from the page starts a new MainActivity titled with the
		// video section's name. In backAfterTabSwitchOpensNoSecondMain a main screen is still
		// alive, and nothing is started.
		main.destroy();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		c.destroy();
		Intent back = AppDriver.nextStarted();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("奥运视频", back.getStringExtra("title"));
	}

	@Test
	public void backAfterTabSwitchOpensNoSecondMain() {
		openNews();
		ActivityController<MainActivity> old = main;
		GridView bar = (GridView) old.get().findViewById(R.id.gvBottomBar);
		// Tapping the news item again still finishes this main screen and starts another, which
		// showNews then picks up.
		bar.performItemClick(bar.getChildAt(3), 3, 3);
		showNews();
		// the system destroys the finished main screen after the new one is created
		old.destroy();
		list.performItemClick(row(1), 1, 0);
		WebViewActivity page = AppDriver.follow();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void swipeStopsAtEitherEnd() {
		WebViewActivity page = openVideoNews(1).get();
		// Row 1 is the section's first page, so a right swipe stays on news/31 with the isStart
		// toast. Three left swipes reach news/33, and a fourth stays there with isEnd.
		assertEquals(BackendServer.BASE + "news/31", swipe(page, 300));
		assertEquals(page.getString(R.string.isStart), ShadowToast.getTextOfLatestToast());
		swipe(page, -300);
		swipe(page, -300);
		assertEquals(BackendServer.BASE + "news/33", swipe(page, -300));
		assertEquals(BackendServer.BASE + "news/33", swipe(page, -300));
		assertEquals(page.getString(R.string.isEnd), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoOffWifiAsksFirstThenPlaysAndCloses() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		WebViewActivity page = openVideoNews(1).get();
		playPageVideo(page);
		// Off Wi-Fi, no player starts until the dialog is answered.
		assertNull(AppDriver.nextStarted());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.isNotWifi), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		VideoPlayerActivity player = AppDriver.follow();
		VideoView video = (VideoView) player.findViewById(R.id.surface_view);
		assertEquals("http://127.0.0.1:18360/video/bolt100.mp4", shadowOf(video).getVideoPath());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// The player stays open at completion and is finishing once 1200 ms have been waited.
		assertFalse(player.isFinishing());
		AppDriver.waitFor(1200);
		assertTrue(player.isFinishing());
	}
}
