/*
 * Reads the Wi-Fi MAC address through WifiManager. A missing service, missing connection info, a
 * null address or any exception all end as an empty string, so callers never get null.
 */
package com.brivafen.android.libs.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class MobileInfoUtil {
	static String TAG = "MobileInfoUtil";

	/**
	 * 获取手机mac地址，读不到时为""
	 */
	public static String getMac(Context context) {
		String mac = null;
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			mac = info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			Log.e(TAG, "获取mac失败:" + e);
		}
		return mac == null ? "" : mac;
	}
}
