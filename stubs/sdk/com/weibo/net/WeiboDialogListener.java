// Stand-in for the Sina Weibo Android SDK's WeiboDialogListener (com.weibo.net): the sign-in
// outcome.
package com.weibo.net;

import android.os.Bundle;

/**
 * Callbacks for each sign-in outcome.
 */
public interface WeiboDialogListener {

	public void onComplete(Bundle values);

	public void onError(DialogError e);

	public void onCancel();

	public void onWeiboException(WeiboException e);
}
