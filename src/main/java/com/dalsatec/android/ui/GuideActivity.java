/*
 * Builds a full-screen guide of three images in a PageControl. Every page but the last is an
 * ImageButton sized to the display, with its image as the background. The last page is inflated
 * from layout_guide, and tapping its btnOk opens the main screen and closes the guide.
 */
package com.dalsatec.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dalsatec.android.R;
import com.dalsatec.android.utils.MyIntent;
import com.dalsatec.android.widget.PageControl;

public class GuideActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private PageControl pageControl;
	private int[] imgs = { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏设置
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		init();
	}

	private void init() {
		Display display = getWindowManager().getDefaultDisplay();
		pageControl = new PageControl(this);
		// One shared params object makes every page the full display size.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(display.getWidth(), display.getHeight());
		for(int i=0; i<imgs.length; i++) {
			// The last entry of imgs is never drawn as a page itself, because the inflated layout
			// takes its place.
			if(i + 1 != imgs.length) {
				ImageButton img = new ImageButton(this);
				img.setLayoutParams(params);
				img.setBackgroundDrawable(getResources().getDrawable(imgs[i]));
				pageControl.addView(img);
			} else {
				View view = LayoutInflater.from(this).inflate(R.layout.layout_guide, null);
				ImageView btnOk = (ImageView) view.findViewById(R.id.btnOk);
				btnOk.setOnClickListener(this);
				btnOk.setOnTouchListener(this);
				pageControl.addView(view);
			}
		}
		
		setContentView(pageControl);
	}

	@Override
	public void onClick(View v) {
		MyIntent.startIntent(this, MyIntent.MAIN);
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click still reaches onClick.
		return false;
	}
}
