/*
 * Lazily creates a single AndroidServer on the first request and returns that same one afterwards;
 * synchronized, so two threads cannot each build one.
 */
package com.dalsatec.android.api;

/**
 * Hands out the one AndroidServer of the app.
 */
public class AndroidServerFactory {

	private static AndroidServer server;

	public static synchronized AndroidServer getServer() {
		if (server == null) {
			server = new AndroidServer();
		}
		return server;
	}
}
