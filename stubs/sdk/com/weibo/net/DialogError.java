// Stand-in for the Sina Weibo Android SDK's DialogError (com.weibo.net): a sign-in dialog error.
package com.weibo.net;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
