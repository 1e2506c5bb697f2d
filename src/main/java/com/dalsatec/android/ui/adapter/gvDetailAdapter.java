/*
 * Grid adapter that shows one image per URL, with each cell sized from a given width. The
 * constructor starts downloads of every non-null URL into a cache shared by all instances. Each
 * finished download calls imageDownloaded, which redraws the grid so cells switch from the
 * placeholder to the cached bitmap.
 */
package com.dalsatec.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalsatec.android.R;
import com.dalsatec.android.utils.ImageCache;
import com.dalsatec.android.utils.ImageDownloader;
import com.dalsatec.android.utils.ImageDownloaderListener;

public class gvDetailAdapter extends BaseAdapter implements
		ImageDownloaderListener {

	private int width;

	// 图片
	private static ImageCache cache;
	private String[] imgUrls;

	private Context context;

	public gvDetailAdapter(Context context, String[] imgUrls, int width) {

		this.context = context;

		this.imgUrls = imgUrls;

		this.width = width;

		if (this.imgUrls != null && this.imgUrls.length > 0) {
			loadImgs();
		}

	}

	private void loadImgs() {

		if (imgUrls != null && imgUrls.length > 0) {
			if (cache == null) {
				cache = new ImageCache();
				downloadImages();
			} else {
				downloadImages();
			}
		}

	}

	private void downloadImages() {
		// A new downloader per call, registered with this adapter so its completions redraw this
		// grid.
		ImageDownloader downloader = new ImageDownloader(cache);
		if (imgUrls != null) {
			for (int i = 0; i < imgUrls.length; i++) {
				downloader.setListener(this);

				if (imgUrls[i] != null) {
					downloader.getImage(imgUrls[i]);
				}

			}
		}

	}

	public int getCount() {
		return imgUrls != null ? imgUrls.length : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ImageView img = new ImageView(context);

		if (cache != null) {
			if (imgUrls[position] != null) {
				// Bitmaps are looked up by the URL with spaces removed; a miss shows the default
				// placeholder until the download lands.
				if (cache.get(imgUrls[position].replace(" ", "")) != null) {
					img.setImageBitmap(cache.get(imgUrls[position].replace(" ", "")));
				} else {
					img.setBackgroundResource(R.drawable.img_load_default);
				}
			}
		}

		// Height is five sixths of width with the division done first: width 301 gives 301/6 = 50,
		// times 5 = 250.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,
				width / 6 * 5);
		img.setLayoutParams(params);

		return img;

	}

	public void imageDownloaded(String url) {

		notifyDataSetChanged();

	}

}
