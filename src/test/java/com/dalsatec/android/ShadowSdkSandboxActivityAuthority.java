/*
 * Replaces the platform check with one that answers no for every intent, so starting tab
 * activities never reaches the PackageManager call that Robolectric can't serve.
 */
package com.dalsatec.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow: under SDK 35 LocalActivityManager.startActivity asks this class about SDK sandbox
 * intents through a PackageManager call Robolectric doesn't support. The app starts none.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
