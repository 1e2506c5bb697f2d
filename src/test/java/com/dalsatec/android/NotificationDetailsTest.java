/*
 * Checks the notification details screen, which shows the title and message with OK and Cancel.
 * Cancel just finishes. OK finishes and starts what the URI names: a plain view for ordinary URIs,
 * MainActivity for a "news:" URI, which then opens the news page, and MainActivity with no extras
 * for "olympic". The details field keeps the last opened screen so ok can check that it finished.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalsatec.android.notification.NotificationDetailsActivity;
import com.dalsatec.android.ui.MainActivity;
import com.dalsatec.android.ui.WebViewActivity;
import com.dalsatec.android.utils.MyIntent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationDetailsTest extends AppTestCase {

	private Activity details;

	private Activity open(String uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				NotificationDetailsActivity.class);
		intent.putExtra("NOTIFICATION_TITLE", "赛事提醒");
		intent.putExtra("NOTIFICATION_MESSAGE", "男子100米决赛即将开始");
		intent.putExtra("NOTIFICATION_URI", uri);
		return details = AppDriver.launch(NotificationDetailsActivity.class, intent);
	}

	/** Taps OK and returns the intent it started. */
	private Intent ok(String uri) {
		open(uri).findViewById(R.id.btnOk).performClick();
		assertTrue(details.isFinishing());
		return AppDriver.nextStarted();
	}

	@Test
	public void showsTitleAndMessageOkOpensTheUriCancelCloses() {
		String uri = "http://127.0.0.1:18360/news/3";
		// Texts come in view order, each ending in a newline; 确定 and 取消 are the two buttons.
		assertEquals("赛事提醒\n男子100米决赛即将开始\n确定\n取消\n",
				AppDriver.texts(open(uri).getWindow().getDecorView()));
		Intent view = ok(uri);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(uri), view.getData());

		open(uri).findViewById(R.id.btnCancle).performClick();
		assertTrue(details.isFinishing());
		assertNull(AppDriver.nextStarted());
	}

	@Test
	public void okOpensViewsNewsPagesThroughMainOrTheCallbackActivity() {
		// A main screen is open while these URIs are tried, and they still go out as plain views.
		MyIntent.startIntent(RuntimeEnvironment.getApplication(), MyIntent.MAIN);
		AppDriver.follow();
		for (String uri : new String[] { "https://a.cn/x", "tel:10086", "geo:51.5,-0.1" }) {
			Intent view = ok(uri);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(uri), view.getData());
		}

		Intent main = ok("news:12|xxxxchina");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Launching the main screen with that intent is what starts the page: news/12 under the
		// app's base URL, titled with olympic_china.
		AppDriver.launch(MainActivity.class, main);
		Intent page = AppDriver.nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18360/news/12", page.getStringExtra("url"));
		assertEquals(details.getString(R.string.olympic_china), page.getStringExtra("title"));

		Intent callback = ok("olympic");
		assertEquals(MainActivity.class.getName(), callback.getComponent().getClassName());
		// The callback target carries no extras at all.
		assertNull(callback.getExtras());
	}
}
