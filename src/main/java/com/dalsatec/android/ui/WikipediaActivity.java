/*
 * Shows a paged, pull-to-refresh list of Wikipedia entries for one of five bottom-bar categories,
 * and opens a tapped entry in a web view along with the ids of all loaded rows. init and the radio
 * listener pick a category and start a DownloadTask. Pull-to-refresh and the adapter's more button
 * also start one, after resetting or advancing the offset in first. The task fetches a page off
 * the main thread and appends it to the rows already held. onPostExecute then hands the rows to
 * loadList, which starts thumbnail downloads into a shared cache and builds or updates the
 * adapter; each finished image redraws the list.
 */
package com.dalsatec.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dalsatec.android.R;
import com.dalsatec.android.api.AndroidServerFactory;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.entity.Wikipedia;
import com.dalsatec.android.ui.adapter.lvWikipediaAdapter;
import com.dalsatec.android.utils.AsyncTaskEx;
import com.dalsatec.android.utils.ImageCache;
import com.dalsatec.android.utils.ImageDownloader;
import com.dalsatec.android.utils.ImageDownloaderListener;
import com.dalsatec.android.utils.MoreNewsListener;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.widget.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WikipediaActivity extends AbstractAsyncActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, MoreNewsListener,
		ImageDownloaderListener {

	/**
	 * Holds every row shown so far, not only the last page. DownloadTask sets it on the main
	 * thread, and loadList reads it.
	 */
	private Wikipedia[] wikipedias;
	private PullToRefreshListView lvInfo;
	private lvWikipediaAdapter adapter;

	// 刷新
	private Boolean isRefresh = false;

	// 参数定义
	private int selRadio = 0;
	/**
	 * Category label passed as the title to the detail screen; it starts as the home label and
	 * follows the checked radio button.
	 */
	private String selName = null;
	/**
	 * Offset of the most recently requested page. At 0 the result replaces the list; anything
	 * larger is appended. moreNews adds max, so offsets run 0, 15, 30.
	 */
	private int first = 0;
	/**
	 * Page size sent with every request, and the step used to move first forward or back.
	 */
	private int max = 15;

	// 是否是最后
	private Boolean isEnd = false;

	/**
	 * Static, so every instance of this activity shares one image cache; loadList creates it the
	 * first time rows arrive.
	 */
	private static ImageCache cache;
	/**
	 * Created on first use in downloadImages and reused for later pages.
	 */
	ImageDownloader downloader;

	// GA
	private GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wikipedia);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.startNewSession("UA-XXXXXXX-X", this);

		((TextView) findViewById(R.id.txtTitle))
				.setText(R.string.venue);

		init();

	}

	@Override
	protected void onStop() {

		super.onStop();

		tracker.stopSession();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		tracker.startNewSession("UA-XXXXXXX-X", this);
	}

	private void init() {

		// 底部导航事件
		RadioButton radio_home = (RadioButton) findViewById(R.id.radio_home);
		radio_home.setOnCheckedChangeListener(this);

		RadioButton radio_china = (RadioButton) findViewById(R.id.radio_china);
		radio_china.setOnCheckedChangeListener(this);

		RadioButton radio_world = (RadioButton) findViewById(R.id.radio_world);
		radio_world.setOnCheckedChangeListener(this);

		RadioButton radio_video = (RadioButton) findViewById(R.id.radio_video);
		radio_video.setOnCheckedChangeListener(this);

		RadioButton radio_wikipedia = (RadioButton) findViewById(R.id.radio_wikipedia);
		radio_wikipedia.setOnCheckedChangeListener(this);

		selName = getString(R.string.olympic_home);

		// 传参数
		if (getIntent().getExtras() != null) {
			String title = getIntent().getExtras().getString("title");
			// Checking a radio button that isn't already checked fires onCheckedChanged, which
			// sets the category and starts the download, so these branches don't start one
			// themselves.
			if (title.equals(getString(R.string.olympic_china))) {
				radio_china.setChecked(true);
			} else if (title.equals(getString(R.string.olympic_world))) {
				radio_world.setChecked(true);
			} else if (title.equals(getString(R.string.olympic_wikipedia))) {
				radio_wikipedia.setChecked(true);
			} else if (title.equals(getString(R.string.olympic_video))) {
				radio_video.setChecked(true);
			} else {
				new DownloadTask().execute();
			}

		} else {
			new DownloadTask().execute();
		}

		lvInfo = (PullToRefreshListView) findViewById(R.id.lvInfo);
		lvInfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Marks the load as a refresh, so onPreExecute skips the progress dialog and
				// onPostExecute closes the refresh header instead.
				isRefresh = true;
				// Resetting the offset makes the result replace the list rather than be appended
				// to it.
				first = 0;
				new DownloadTask().execute();
			}
		});
	}

	private void loadList() {

		// downloadImages builds the downloader around the cache, so the cache must exist before
		// the first call.
		if (wikipedias != null) {
			if (cache == null) {
				cache = new ImageCache();
				downloadImages();
			} else {
				downloadImages();
			}
		}

		// first still holds the offset of the page just loaded, because onPostExecute rolls it
		// back only after this call.
		if (first == 0) {
			// A first page, refresh or category change installs a fresh adapter, and this is where
			// the activity registers as the adapter's more-button listener.
			adapter = new lvWikipediaAdapter(this, wikipedias);
			lvInfo.setAdapter(adapter);
			lvInfo.setOnItemClickListener(this);
			adapter.downLoadImgs(cache);
			adapter.setListener(this);
		} else {
			// Later pages pass the whole combined array and the end flag to the existing adapter.
			adapter.updateData(wikipedias, isEnd);
			adapter.downLoadImgs(cache);
			adapter.notifyDataSetChanged();
		}

	}

	private void downloadImages() {

		if (downloader == null) {
			downloader = new ImageDownloader(cache);
			downloader.setListener(this);
		}

		if (wikipedias != null) {
			for (int i = 0; i < wikipedias.length; i++) {
				// wikipedias holds every loaded row, so each new page asks the downloader again
				// for thumbnails of earlier pages too.
				if (wikipedias[i].getThumbnail() != null) {
					downloader.getImage(wikipedias[i].getThumbnail());
				}
			}
		}

	}

	// 异步下载图片结束
	public void imageDownloaded(String url) {

		// Runs as each thumbnail finishes; handing the cache to the adapter again and notifying
		// redraws rows whose images are now present.
		adapter.downLoadImgs(cache);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 点击条目进入详情
	 */
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("title", selName);
		// List positions are one ahead of array indices, so tapping position 3 opens
		// wikipedias[2]; the url joins base_uri, wikipedia_url and that entry's id.
		bundle.putString("url", getString(R.string.base_uri)
				+ getString(R.string.wikipedia_url) + wikipedias[index - 1].getId());
		// The ids of all loaded rows, in list order, travel with selId so the detail screen can
		// move between entries.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < wikipedias.length; i++) {
			list.add(wikipedias[i].getId() + "");
		}
		String[] arr = new String[list.size()];
		list.toArray(arr);
		bundle.putInt("selId", index - 1);
		bundle.putStringArray("urlArr", arr);
		MyIntent.startIntent(WikipediaActivity.this, MyIntent.WEBVIEW, bundle);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so each switch of category loads once.
		if (isChecked) {
			first = 0;
			// selRadio 0 to 4 selects the category on the server and selName follows it; an
			// unknown id keeps both but still reloads from offset 0.
			switch (buttonView.getId()) {
			case R.id.radio_home:
				selRadio = 0;
				selName = getString(R.string.olympic_home);
				break;
			case R.id.radio_china:
				selRadio = 1;
				selName = getString(R.string.olympic_china);
				break;
			case R.id.radio_world:
				selRadio = 2;
				selName = getString(R.string.olympic_world);
				break;
			case R.id.radio_video:
				selRadio = 3;
				selName = getString(R.string.olympic_video);
				break;
			case R.id.radio_wikipedia:
				selRadio = 4;
				selName = getString(R.string.olympic_wikipedia);
				break;
			}
			new DownloadTask().execute();

		}
	}

	public void moreNews(Button btnMore, int position) {

		// With max 15, offsets go 0, 15, 30; onPostExecute takes the step back if the page fails.
		first = first + max;

		new DownloadTask().execute();

	}

	class DownloadTask extends AsyncTaskEx<Void, Void, Wikipedia[]> {

		@Override
		protected void onPreExecute() {

			// Only a first-page load that isn't a pull-to-refresh shows the blocking dialog;
			// paging shows none here.
			if (first == 0 && isRefresh == false) {
				showLoadingProgressDialog();
			}
			super.onPreExecute();
		}

		@Override
		protected Wikipedia[] doInBackground(Void... params) {

			// The rows to show, null if the request fails; onPostExecute puts them in the field.
			Wikipedia[] rows = null;
			try {
				
				tracker.setCustomVar(1, "Medium",
						"Mobile App");
				tracker.trackPageView("/wikipedia");

				// 第一次加载
				if (first == 0) {

					rows = AndroidServerFactory.getServer()
							.getWikipedia(selRadio, first, max);

					// A first page replaces everything, so the end flag is cleared.
					isEnd = false;

				} else {

					// 先把旧数据存起来
					Wikipedia[] oldWikipedias = wikipedias;

					Wikipedia[] page = AndroidServerFactory.getServer()
							.getWikipedia(selRadio, first, max);

					// An empty page means there is nothing more: the old rows stay, and isEnd
					// tells the adapter.
					if (page.length > 0) {

						// Old rows come first, then the new page, so loaded rows keep their
						// positions; 15 old plus 15 new gives 30.
						List<Wikipedia> list = new ArrayList<Wikipedia>();

						for (int i = 0; i < oldWikipedias.length; i++) {
							list.add(oldWikipedias[i]);
						}

						for (int i = 0; i < page.length; i++) {
							list.add(page[i]);
						}

						rows = new Wikipedia[list.size()];
						list.toArray(rows);

						isEnd = false;

					} else {

						rows = oldWikipedias;

						isEnd = true;

					}

				}

			} catch (IOException e) {
				// On failure rows stays null, which onPostExecute reads as a failed load.
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return rows;
		}

		@Override
		protected void onPostExecute(Wikipedia[] result) {

			if (isRefresh) {
				lvInfo.onRefreshComplete();
			} else {
				if (first == 0) {
					dismissProgressDialog();
				}
			}
			// A failed page keeps the rows shown so far, and the next "more" asks for it again.
			if (result != null || first == 0) {
				wikipedias = result;
			}
			isRefresh = false;
			loadList();
			// Example: a failed request at first 30 sets it back to 15, so the next moreNews
			// computes 30 again.
			if (result == null && first != 0) {
				first = first - max;
			}
		}

	}
}
