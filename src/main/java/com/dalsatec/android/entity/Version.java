/*
 * The reply of AndroidServer.getCheckUpdates. UpdateManager shows verName in its prompt and
 * downloads url, naming the file after its last path segment.
 */
package com.dalsatec.android.entity;

/**
 * The latest version of the app; url is the full address of its package.
 */
public class Version {
	private int verCode;
	private String verName;
	private String url;

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
