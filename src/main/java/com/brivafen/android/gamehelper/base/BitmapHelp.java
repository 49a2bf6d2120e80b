/*
 * Lazily builds one BitmapUtils for the whole process, with its disk cache under PATH, and hands
 * the same instance to every caller.
 */
package com.brivafen.android.gamehelper.base;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.BitmapUtils;

/**
 * 图片加载工具：全程序共用一个BitmapUtils，磁盘缓存放在PATH
 */
public class BitmapHelp {
	/** 图片磁盘缓存目录（设置界面清除缓存时清空它） */
	public static final String PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/brivafen/gamehelper_img";

	private static BitmapUtils bitmapUtils;

	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// Uses the application context so the cached instance does not hold on to the first
			// activity; contexts passed on later calls are ignored.
			bitmapUtils = new BitmapUtils(context.getApplicationContext(), PATH);
		}
		return bitmapUtils;
	}
}
