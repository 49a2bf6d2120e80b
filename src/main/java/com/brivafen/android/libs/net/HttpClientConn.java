/*
 * Holds the server's base address, which prefixes relative picture paths, and checks connectivity:
 * isConnect is true only when an active network exists and reports itself connected.
 */
package com.brivafen.android.libs.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpClientConn {
	// 服务器地址，相对图片路径以此为前缀
	public static final String URL_DEF = "http://mobile.helper.example/";

	/**
	 * 判断网络是否连接
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
