/*
 * getImage checks the cache and starts one AsyncTask per missing address. The task decodes the
 * stream off the main thread. Back on the main thread, onPostExecute stores the bitmap and calls
 * the listener with the address as it was given.
 */
package com.dalsatec.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches images in the background into an ImageCache and tells the listener of each one that
 * arrives. Images are kept under their address without spaces, the key the adapters read; an
 * address already in the cache is not fetched again.
 */
public class ImageDownloader {

	private ImageCache cache;
	/**
	 * May be null or set later; it is read when each download completes, not when it starts.
	 */
	private ImageDownloaderListener listener;

	public ImageDownloader(ImageCache cache) {
		this.cache = cache;
	}

	public void setListener(ImageDownloaderListener listener) {
		this.listener = listener;
	}

	public void getImage(String url) {
		// The check uses the space-stripped key while the download uses the address as given, so
		// "a b.png" is looked up as "ab.png" but fetched as "a b.png". Two calls for the same
		// address before the first download finishes both start a download.
		if (cache.get(url.replace(" ", "")) == null) {
			new DownloadTask(url).execute();
		}
	}

	private class DownloadTask extends AsyncTaskEx<Void, Void, Bitmap> {
		private String url;

		DownloadTask(String url) {
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				InputStream in = new URL(url).openStream();
				try {
					// Returns null when the bytes are not an image that BitmapFactory can decode.
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// A failed download or an undecodable image is left out of the cache.
			if (bmp != null) {
				cache.put(url.replace(" ", ""), bmp);
				if (listener != null) {
					// The listener receives the address as given, spaces included, not the cache
					// key.
					listener.imageDownloaded(url);
				}
			}
		}
	}
}
