// Stand-in for the Sina Weibo Android SDK's Weibo (com.weibo.net), a sign-in and sharing service
// that is not rebuilt here: sign-in asks no network, and sharing keeps the text and picture path
// for ShareActivity.
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

/**
 * Keeps one shared instance whose authorize calls onComplete synchronously with a made-up one-day
 * token, where the real SDK opens a sign-in dialog.
 */
public class Weibo {

	private static Weibo instance;
	private AccessToken accessToken;
	String content;
	String picPath;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/** Signs in at once: hands the listener a token it makes itself. */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "token-" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** Keeps the content and picture path for ShareActivity, which shows them. */
	public void share2weibo(Activity activity, String token, String secret, String content,
			String picPath) throws WeiboException {
		if (accessToken == null) {
			throw new WeiboException("no access token");
		}
		this.content = content;
		this.picPath = picPath;
	}
}
