package com.brivafen.android.libs.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

public class MobileInfoUtil {
	static String TAG = "MobileInfoUtil";

	/**
	 * 获取手机mac地址。Never null: when the MAC can't be read (no permission, no Wi-Fi, or the
	 * placeholder 02:00:00:00:00:00 that newer Android returns), ANDROID_ID is used, else "".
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
		if (mac == null || mac.length() == 0 || "02:00:00:00:00:00".equals(mac)) {
			mac = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return mac == null ? "" : mac;
	}
}
