/*
 * Turns a tapped push notification into an activity launch and ignores every other broadcast
 * action. The static isDestory flag, which MainActivity sets, picks the target: the running
 * MainActivity with a "recommend" extra, or WelcomeActivity for a cold start.
 */
package com.brivafen.android.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.activity.WelcomeActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收：用户打开通知时，程序还在就显示推荐栏目，否则启动程序
 */
public class MyReceiver extends BroadcastReceiver {
	String TAG = "MyReceiver";
	/** 主界面是否已退出（MainActivity设置） */
	public static boolean isDestory = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive:" + intent.getAction() + " isDestory:" + isDestory);
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		Intent i = new Intent();
		if (!isDestory) {
			// 交给MainActivity.onNewIntent显示推荐栏目
			i.setClass(context, MainActivity.class);
			i.putExtra("recommend", "recommend");
			// NEW_TASK is required when starting from a receiver context; SINGLE_TOP plus
			// CLEAR_TOP reuses the existing instance.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			i.setClass(context, WelcomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}
}
