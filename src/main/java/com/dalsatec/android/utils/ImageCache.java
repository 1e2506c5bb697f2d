/*
 * Maps an image address to its downloaded bitmap. ImageDownloader writes it only from
 * onPostExecute, on the main thread, and readers must look it up with the same space-stripped key.
 */
package com.dalsatec.android.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloaded images kept by their address.
 */
public class ImageCache {

	private Map<String, Bitmap> images = new HashMap<String, Bitmap>();

	public Bitmap get(String url) {
		return images.get(url);
	}

	public void put(String url, Bitmap bmp) {
		images.put(url, bmp);
	}

	public int size() {
		return images.size();
	}
}
