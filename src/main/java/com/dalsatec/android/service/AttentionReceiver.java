/*
 * Starts AttentionService on every broadcast it receives and ignores the intent's action and
 * extras.
 */
package com.dalsatec.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AttentionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("Debug", "onReceive");
		Intent service = new Intent(context,AttentionService.class);
		context.startService(service);
	}

}
