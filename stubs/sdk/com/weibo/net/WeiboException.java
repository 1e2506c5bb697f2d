// Stand-in for the Sina Weibo Android SDK's WeiboException (com.weibo.net): a failed Weibo call.
package com.weibo.net;

/**
 * A checked exception carrying only a message.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
