/*
 * Acts as a short pass-through screen: onCreate posts a runnable that waits 300 ms, opens
 * MyIntent.MAIN with this activity's own intent extras, and then finishes this activity.
 */
package com.dalsatec.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dalsatec.android.utils.MyIntent;

/**
 * 
 * @ClassName  NullActivity.java
 * @Description 短暂延迟后携带原有参数跳转到目标页面
 *
 */
public class NullActivity extends Activity {
	
	private Handler handler;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
       	handler = new Handler();
    	handler.postDelayed(runnable, 300);
    }	

    private Runnable runnable = new Runnable() {
        public void run() {
        	MyIntent.startIntent(NullActivity.this, MyIntent.MAIN, NullActivity.this.getIntent().getExtras());			
			finish();
        }
	};

	@Override
	protected void onDestroy() {
		// Drops the pending runnable so it cannot start MAIN after the activity has been
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	    
}
