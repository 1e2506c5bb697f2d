/*
 * Starts playback of a video address, asking for confirmation when Wi-Fi is off. With the static
 * isPlay flag false it opens the in-app player through MyIntent.VIDEO, passing the address under
 * "path"; with it true it hands the URI to a system viewer as video/3gpp.
 */
package com.dalsatec.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.dalsatec.android.R;

public class PlayVideo {
	
	private static Boolean isPlay = false;
	private Context context;
	
	public PlayVideo(Context context){
		this.context = context;
	}
	
	public void start(final String address){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(isPlay){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(address), "video/3gpp");
			context.startActivity(intent);
		}else{
			// Wi-Fi disabled means playback may use the mobile network, so the user must confirm
			// first; the negative button only dismisses the dialog.
			if(!wifi.isWifiEnabled()){  //3G网
				new AlertDialog.Builder(context)
				.setMessage(context.getResources().getString(R.string.isNotWifi))
				.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						Bundle bundle = new Bundle();
						bundle.putString("path", address);
						MyIntent.startIntent(context, MyIntent.VIDEO , bundle);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
							
					   }
				}).show();
			}else{  //WIFI网 
				// With Wi-Fi on, playback starts without a prompt.
				Bundle bundle = new Bundle();
				bundle.putString("path", address);
				MyIntent.startIntent(context, MyIntent.VIDEO , bundle);
			}
		}
	}
}
