// Stand-in for the Sina Weibo Android SDK's AccessToken (com.weibo.net): a token and its secret.
package com.weibo.net;

public class AccessToken {

	private String token;
	private String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	/**
	 * The SDK turns this seconds string into an expiry time; the stub keeps it as given.
	 */
	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
