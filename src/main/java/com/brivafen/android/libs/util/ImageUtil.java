/*
 * Reports whether external storage is mounted, checking only the MEDIA_MOUNTED state.
 */
package com.brivafen.android.libs.util;

import android.os.Environment;

public class ImageUtil {

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
