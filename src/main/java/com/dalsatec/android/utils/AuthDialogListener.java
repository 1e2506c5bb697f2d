/*
 * Handles the result of a Weibo authorization dialog and, on success, shares a fixed message with
 * a picture. onComplete stores the returned token in the Weibo singleton, makes sure an icon file
 * exists on external storage, posts through share2weibo and then opens ShareActivity. The error,
 * cancel and exception callbacks only show a toast.
 */
package com.dalsatec.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dalsatec.android.R;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.ShareActivity;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.File;
import java.io.IOException;

public class AuthDialogListener implements WeiboDialogListener {
	private Activity act;

	public AuthDialogListener(Activity act) {
		this.act = act;
	}

	public void onComplete(Bundle values) {
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String secret = "YOUR_WEIBO_APP_SECRET";

		AccessToken accessToken = new AccessToken(token,secret);
		accessToken.setExpiresIn(expires_in);
		Weibo.getInstance().setAccessToken(accessToken);

		Resources res = act.getResources();
        // The picture is written once to download/icon.png under external storage; later runs find
        // the file and reuse it.
        File file = Environment.getExternalStorageDirectory();
        String absolutePath = file.getAbsolutePath();
        String picDirectory = absolutePath + "/download";
		String picFileName = "icon.png";
		String picPath = picDirectory + "/" + picFileName;
		File picFile = new File(picPath);
		if (!picFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.start_icon);
			ImageSave saveIMG = new ImageSave();
			try {
				saveIMG.saveBitmap(bmp, picDirectory, picFileName);
			} catch (IOException e) {
				Toast.makeText(act, res.getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
				// After a failed save the share still goes ahead, with a null picture path.
				picPath = null;
			}
			// The bitmap is released after saving because only the file on disk is used from here
			// on.
			bmp.recycle();
		}
		try {
			share2weibo(res.getString(R.string.share_weibo_info), picPath);
			// ShareActivity opens only if share2weibo did not throw.
			Intent i =new Intent(act,ShareActivity.class);
			act.startActivity(i);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the token and secret back from the singleton set in onComplete, so it must run after
	 * setAccessToken.
	 */
	private void share2weibo(String content, String picPath) throws WeiboException {
		Weibo weibo = Weibo.getInstance();
		weibo.share2weibo(act, weibo.getAccessToken().getToken(),weibo.getAccessToken().getSecret(), content, picPath);
	}

	public void onError(DialogError e) {
		Toast.makeText(act.getApplicationContext(), "Auth error : "+ e.getMessage(), Toast.LENGTH_LONG).show();
	}

	public void onCancel() {
		Toast.makeText(act.getApplicationContext(), "Auth cancel",Toast.LENGTH_LONG).show();
	}

	public void onWeiboException(WeiboException e) {
		Toast.makeText(act.getApplicationContext(), "Auth exception : "+ e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
