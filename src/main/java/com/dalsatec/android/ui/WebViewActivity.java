/*
 * Shows a page in a WebView under a title bar, with a back button and, when an array of entries is
 * supplied, left and right swipes that step through them. init reads and clears a first-visit flag
 * in the appset table, then reads the urlArr, selId and url extras and passes url to loadWebView.
 * Touches on the WebView go through mGestureDetector to onFling, which moves selId within urlArr
 * and loads the matching address. Page script can call JavaScriptInterface, registered as
 * JSInterface, to start a video. On destroy the activity may relaunch the main screen, depending
 * on a flag in MainApplication.
 */
package com.dalsatec.android.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.common.AbstractAsyncActivity;
import com.dalsatec.android.common.BottomButtonsInit;
import com.dalsatec.android.db.DatabaseHelper;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.utils.PlayVideo;

public class WebViewActivity extends AbstractAsyncActivity implements
		View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	private WebView webView;
	GestureDetector mGestureDetector;
	/**
	 * A swipe must move more than 120 pixels horizontally and less than 120 vertically; a minimum
	 * velocity of 0 accepts any nonzero horizontal speed.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private static final int FLING_MIN_VELOCITY = 0;
	private int selId;
	private String[] urlArr;
	private ImageView mDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_web);
		// Each bottom-bar cell gets a fifth of the display width, e.g. 100 px on a 500 px wide
		// screen.
		int width = this.getWindowManager().getDefaultDisplay().getWidth() / 5;
		BottomButtonsInit.init(this,
				(GridView) this.findViewById(R.id.gvBottomBar), width);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getIntent().getExtras().getString("title"));
		init();
	}

	private void init() {
		mDetail = (ImageView) findViewById(R.id.mDetail);
		mDetail.setVisibility(View.GONE);
		// 查看是否是第一次进入下一维基
		DatabaseHelper myDB = new DatabaseHelper(this,
        		getString(R.string.db_name));
        SQLiteDatabase db = myDB.getReadableDatabase();
        Cursor cursor = db.query("appset", new String[]{"value"}, "key=?", new String[]{"webview"}, null, null, null);
        String isFirstTime = "";
        // If several rows match, the last value read wins; with no row the flag stays empty and is
        // treated as not the first time.
        while(cursor.moveToNext()){
        	isFirstTime = cursor.getString(cursor.getColumnIndex("value"));
        }
        // The flag is set to "false" so later visits skip this branch; the update runs through a
        // second handle from the same helper.
        if(isFirstTime.equals("true") ){//如果为第一次进入,将状态更改为非第一次进入
        	SQLiteDatabase dbSql = myDB.getReadableDatabase();
        	ContentValues values = new ContentValues();
        	values.put("value", "false");
        	dbSql.update("appset", values, "key=?", new String[]{"webview"});
        	dbSql.close();
        }else{
        	mDetail.setVisibility(View.GONE);
        }
        mDetail.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				mDetail.setVisibility(View.GONE);
			}});
        cursor.close();
        db.close();
        myDB.close();
		
		this.urlArr = getIntent().getExtras().getStringArray("urlArr");
		this.selId = getIntent().getExtras().getInt("selId");
		String url = getIntent().getExtras().getString("url");
		this.loadWebView(url);
	}

	private void loadWebView(String url) {
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		if (webView == null) {
			webView = (WebView) findViewById(R.id.webview);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			final JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(
					this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(myJavaScriptInterface,
					"JSInterface");
			// The gesture detector exists only when urlArr was passed, and the touch listener that
			// uses it is registered in the same step.
			if (urlArr != null && url.length() > 0) {
				mGestureDetector = new GestureDetector(this);
				webView.setOnTouchListener(this);
			}
		}
		try {
			webView.loadUrl(url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The client is replaced on every call; it shows the inherited loading dialog when a page
		// starts and dismisses it when the page finishes.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoadingProgressDialog();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}
			
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			//返回主页面
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When MainState is false, the main screen is started with the same title and the flag is
		// set, so only the first such destroy relaunches it.
		if(!MainApplication.getInstance().MainState){
			Bundle bundle = new Bundle();
			bundle.putString("title", getIntent().getExtras().getString("title"));
			MyIntent.startIntent(WebViewActivity.this,
				MyIntent.MAIN, bundle);
		    MainApplication.getInstance().MainState = true;
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes the activity and consumes the key; any other key returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			flag = true;
		}
		return flag;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return this.mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 滑屏事件监听
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Trace: a drag from x=400 to x=200 with y changing by 30 is a left swipe. It moves selId
		// from 2 to 3 if urlArr has at least 4 entries and loads the base URI plus the wikipedia
		// path plus that entry.
		if (Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE) {
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// 向左滑动，进入下一单词解释
				if (this.selId < this.urlArr.length - 1) {
					this.selId++;
					String url = this.getString(R.string.base_uri)
							+ this.getString(R.string.wikipedia_url)
							+ this.urlArr[this.selId];
					this.webView.loadUrl(url);
				} else {
					Toast.makeText(this, this.getString(R.string.isEnd),
							Toast.LENGTH_SHORT).show();
				}
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// 向右滑动，进入上一单词解释
				if (this.selId > 0) {
					this.selId--;
					String url = this.getString(R.string.base_uri)
							+ this.getString(R.string.wikipedia_url)
							+ this.urlArr[this.selId];
					this.webView.loadUrl(url);
				} else {
					Toast.makeText(this, this.getString(R.string.isStart),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Returning false reports the fling as unconsumed, so the WebView still receives the
		// touch.
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/* class for JavaScript call */
	public class JavaScriptInterface {
		private Activity activity;

		public JavaScriptInterface(Activity activity) {
			this.activity = activity;
		}

		/**
		 * Called from page script; builds a PlayVideo on the hosting activity and starts it with
		 * the given address.
		 */
		public void startVideo(String videoAddress) {
			new PlayVideo(this.activity).start(videoAddress);
		}
	}
}
