/*
 * Reads and writes string settings in one private preferences file. Missing keys read as "".
 * setPreferences uses commit, which writes synchronously before returning.
 */
package com.brivafen.android.libs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存设置(SharedPreferences)
 */
public class PreferencesUtils {
	private static final String NAME = "gamehelper";

	/** 读取设置，没有时返回"" */
	public static String getPreferences(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void setPreferences(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
