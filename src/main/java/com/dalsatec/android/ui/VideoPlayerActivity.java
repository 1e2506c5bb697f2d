/*
 * Plays one video and closes itself shortly after playback ends. onCreate reads the "path" extra
 * and stops if it is empty. It builds the VideoView only when LibsChecker.checkVitamioLibs returns
 * true, and a URI in the intent data takes priority over the path. The start, pause and resume
 * callbacks then drive that view, each checking mVideoView for null because it stays null when the
 * library check fails. On completion a Handler posts runnable to finish after 1200 ms, and
 * onDestroy removes that callback.
 */
package com.dalsatec.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalsatec.android.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoPlayerActivity extends Activity implements
		MediaPlayer.OnCompletionListener {

	private String path = "";
	private Handler handler;
	/**
	 * Posted by onCompletion, so the player closes once the delay has passed.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			finish();
		}

	};
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		path = getIntent().getStringExtra("path");
		// An empty or missing path ends the activity before any view is set up, even when the
		// intent data carries a URI.
		if (TextUtils.isEmpty(path)) {
			finish();
			return;
		}
		if (LibsChecker.checkVitamioLibs(this,
				"com.dalsatec.android.ui.VideoPlayerActivity",
				R.string.init_decoders, R.raw.libarm)) {
			setContentView(R.layout.layout_videoview);
			mVideoView = (VideoView) findViewById(R.id.surface_view);
			Uri pathUri = getIntent().getData();
			if (pathUri != null)
				mVideoView.setVideoURI(pathUri);
			else
				mVideoView.setVideoPath(path);
			mVideoView.setVideoQuality(16); // 画质优化
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mVideoView.setSubShown(true);
				}
			});
			mVideoView.setMediaController(new MediaController(this));
			mVideoView.requestFocus();
			mVideoView.setOnCompletionListener(VideoPlayerActivity.this);
		}
	}

	/**
	 * 当视频屏幕方向改变时，会响应该方法
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mVideoView != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mVideoView.setVideoLayout(0, 0); // 竖屏
			} else {
				mVideoView.setVideoLayout(1, 0); // 横屏
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 设置Activity视屏幕方向而改变
		System.out.println("sign: onStart");
		if (mVideoView != null) {
			mVideoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("sign: onPause");
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("sign: onResume");
		if (mVideoView != null) {
			mVideoView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("sign: onDestroy");
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (mVideoView != null) {
			mVideoView.destroyDrawingCache();
		}

	}

	public void onCompletion(MediaPlayer mp) {
		// A new Handler is made on every completion, so onDestroy removes only the callback posted
		// on the latest one.
		handler = new Handler();
		handler.postDelayed(runnable, 1200);
	}
}
