/*
 * Asks the system installer to open an APK file path through an ACTION_VIEW intent with the
 * package-archive type; NEW_TASK allows a non-activity context.
 */
package com.brivafen.android.libs.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class SetUpUtil {
	static String TAG = "SetUpUtil";

	/**
	 * 安装apk
	 */
	public static void setupApk(Context context, String path) {
		Log.i(TAG, "安装:" + path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
