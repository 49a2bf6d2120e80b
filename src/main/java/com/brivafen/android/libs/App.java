/*
 * Application object that sets up the image loader, with an unbounded disk cache under
 * BitmapHelp.PATH, and the crash handler when the process starts. Static fields share screen
 * metrics, the menu list, the current column title and the article blocks between screens.
 * changeTextSize saves the chosen text size and rescales text views whose tag holds their current
 * size in sp.
 */
package com.brivafen.android.libs;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.entity.User;
import com.brivafen.android.libs.util.CrashHandler;
import com.brivafen.android.libs.util.PreferencesUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.List;

/**
 * 全局的应用对象：屏幕信息、菜单、当前标题和要显示的文章内容
 */
public class App extends Application {
	String TAG = "App";
	public static int width;// 屏幕宽
	public static int height;// 屏幕高
	public static int statusBarHeight;// 状态栏高度
	public static List<Menu> menus;// 菜单列表
	public static String title;// 当前栏目标题
	public static List<StrategyContent> strategyContents;// 要显示的文章内容
	/**
	 * Set in onCreate; changeTextSize reads preferences through it, so it must not run before the
	 * application is created.
	 */
	private static Context mContext;
	private User user;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		// 图片加载器，磁盘缓存放在BitmapHelp.PATH
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(BitmapHelp.PATH))).build());
		// 捕获未处理的异常
		CrashHandler.getInstance().init(this);
		Log.i(TAG, "onCreate");
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 退出程序，结束进程
	 */
	public void exitApp(boolean toBack) {
		Log.i(TAG, "退出程序:" + toBack);
		// Ends the process at once, so no further lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 字号选择对应的增减：big +2，norml 0，small -2 */
	private static int shift(String textsize) {
		if ("big".equals(textsize)) {
			return 2;
		} else if ("small".equals(textsize)) {
			return -2;
		}
		return 0;
	}

	/**
	 * 保存字号选择并改变文字大小。tag 中的大小已含当前选择的增减，先去掉再加上新选择的增减。
	 * 例：tag 16 当前 big，选 small：16-2-2=12
	 */
	public static void changeTextSize(String textsize, List<TextView> textViews) {
		String old = PreferencesUtils.getPreferences(mContext, "textsize");
		PreferencesUtils.setPreferences(mContext, "textsize", textsize);
		// This is the net change between the new choice and the stored one. An unset preference
		// reads as "" and counts as 0, so choosing "big" from scratch adds 2.
		int d = shift(textsize) - shift(old);
		for (TextView textView : textViews) {
			// Each view's tag must hold an Integer or the cast fails; the tag is rewritten so the
			// next change starts from the new size.
			int size = (Integer) textView.getTag() + d;
			textView.setTextSize(size);
			textView.setTag(size);
		}
	}
}
