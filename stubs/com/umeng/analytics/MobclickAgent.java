// Stands in for Umeng's MobclickAgent: there is no analytics service here, so page visits are logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	static String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause:" + context.getClass().getSimpleName());
	}
}
