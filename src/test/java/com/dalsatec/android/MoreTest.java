/*
 * Covers the more tab. Sharing to Weibo shows preset text and a picture saved to external storage,
 * and the share screen opens without a picture when saving fails. Checking for updates offers a
 * newer version; accepting it downloads the package and starts its install view.
 */
package com.dalsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalsatec.android.app.MainApplication;
import com.weibo.net.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MoreTest extends AppTestCase {

	private Activity openMore() {
		// The flag is cleared before the tab is created, so every test here begins with it false.
		MainApplication.getInstance().CheckUpdate = false;
		return AppDriver.tab(4);
	}

	@Test
	public void shareToWeiboShowsTextAndSavedPicture() throws Exception {
		openMore().findViewById(R.id.txtShareWeibo).performClick();
		ShareActivity share = AppDriver.follow();
		assertEquals(share.getString(R.string.share_weibo_info), ((EditText) share.findViewById(R.id.etEdit)).getText().toString());
		ImageView picture = (ImageView) share.findViewById(R.id.ivImage);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertNotNull(picture.getDrawable());
		// The share step leaves a non-empty download/icon.png under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "download/icon.png").length() > 0);
	}

	@Test
	public void shareOpensWithoutPictureWhenSaveFails() throws Exception {
		// A plain file named "download" sits where the folder must go, so saving the picture
		// fails. The save_failed toast appears before the share screen opens with its image
		// hidden.
		new File(Environment.getExternalStorageDirectory(), "download").createNewFile();
		openMore().findViewById(R.id.txtShareWeibo).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
		ShareActivity share = AppDriver.follow();
		assertEquals(share.getString(R.string.share_weibo_info), ((EditText) share.findViewById(R.id.etEdit)).getText().toString());
		assertEquals(View.GONE, share.findViewById(R.id.ivImage).getVisibility());
	}

	@Test
	public void checkForUpdatesDownloadsAndInstallsNewerVersion() {
		Activity more = openMore();
		more.findViewById(R.id.txtCheckUpdate).performClick();
		AppDriver.settle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(more.getString(R.string.find_update), shadowOf(offer).getTitle().toString());
		// The message is the isUpdate text followed directly by the offered version, "1.1".
		assertEquals(more.getString(R.string.isUpdate) + "1.1", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		Intent install = AppDriver.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The package-archive type with ACTION_VIEW is what hands the file to the system
		// installer.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("olympic.apk", apk.getName());
		// The exact length shows the whole download was written.
		assertEquals(76, apk.length());
	}
}
