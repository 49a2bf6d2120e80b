/*
 * Sets up push delivery through the JPush library and keeps the static sets it sends. initJP
 * initialises the service and limits pushes to days 0 through 6 between hours 9 and 23. setTag
 * turns a comma-separated string into the device's tag set, setAlias registers a fixed alias, and
 * setStyleBasic registers notification builder 1. isValidTagAndAlias checks a string against the
 * allowed character set.
 */
package com.brivafen.android.gamehelper.utils;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSUtil {
	static String TAG = "InitJS";
	private static Set<String> tag = new HashSet<String>();
	private static Set<String> tagSet = new LinkedHashSet<String>();
	private static Set<Integer> days = new HashSet<Integer>();

	/**
	 * 更新个人机器的信息
	 * 
	 * @param appContext
	 * @param tags
	 */
	public static void setTag(Context appContext, String tags) {
		// The set is cleared first, so each call replaces the previous tags: "a,b,a" sends the two
		// tags a and b.
		tagSet.clear();
		String sArray[] = tags.split(",");
		for (String tagItem : sArray) {
			tagSet.add(tagItem);
			Log.i("TAG", "tagItem:" + tagItem);
		}
		// The alias argument is null here and the tag argument is null in setAlias, so each call
		// sends only one of the two values.
		JPushInterface.setAliasAndTags(appContext, null, tagSet,
				new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
					}
				});

	}

	/**
	 * 设置别名
	 * 
	 * @param appContext
	 */
	public static void setAlias(Context appContext) {
		String alias = "Alias";
		JPushInterface.setAliasAndTags(appContext, alias, null,
				new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
					}
				});
	}

	public static void setStyleBasic(Context appContext) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				appContext);
		// Auto-cancel removes the notification when it is tapped, and lights are its only default
		// effect.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		Log.e(TAG, "Notification.DEFAULT_LIGHTS;");
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * 判断是别名是否正确
	 * 
	 * @param s
	 * @return
	 */
	public static boolean isValidTagAndAlias(String s) {
		// The class allows CJK characters in the U+4E00 to U+9FA5 range, digits, ASCII letters,
		// underscore and hyphen, and {0,} also accepts the empty string.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

	public static void initJP(Context appContext) {
		// Clearing before refilling keeps the set at exactly 0 through 6 across repeated calls.
		days.clear();
		JPushInterface.init(appContext);
		for (int i = 0; i < 7; i++) {
			days.add(i);
		}
		int startime = 9;
		int endtime = 23;
		JPushInterface.setPushTime(appContext, days, startime, endtime);
		Log.i("SettingActivity", "startime" + startime);
		Log.i("SettingActivity", "endtime" + endtime);
		Log.i("SettingActivity", "days" + days);
	}
}
