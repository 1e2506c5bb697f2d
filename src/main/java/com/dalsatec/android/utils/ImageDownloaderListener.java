/*
 * Callback told which URL has finished downloading an image.
 */
package com.dalsatec.android.utils;

public interface ImageDownloaderListener {
	public void imageDownloaded(String url);
}
