/*
 * Reports whether the device likely has network access, checking the Wi-Fi radio first and then
 * the active connection.
 */
package com.dalsatec.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetCheck {
	
	public static Boolean checkNet(Context con) {

		// 1.----判断网络是否可用
		// 调用系统管理网络模块，判断网络是否开着，
		final WifiManager wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
		// An enabled Wi-Fi radio counts as available on its own, without checking that it is
		// connected.
		if (wifi.isWifiEnabled()) { // WIFI开启
			return true;
		} else {// WIFI未开启
			// 2.----判断GPRS等网络是否开启
			final ConnectivityManager connManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connManager != null) {
				NetworkInfo info = connManager.getActiveNetworkInfo();
				// With Wi-Fi off, only an active network that reports itself connected, such as
				// mobile data, returns true.
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}
}
