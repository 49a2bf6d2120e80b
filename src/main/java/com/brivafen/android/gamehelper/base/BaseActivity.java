/*
 * Base for activities that load images: onCreate fills in the shared BitmapUtils and a fresh
 * BitmapDisplayConfig, so subclasses can use them only after calling super.onCreate.
 */
package com.brivafen.android.gamehelper.base;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 界面基类：给子类准备好图片加载工具
 */
public class BaseActivity extends Activity {
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		bitmapDisplayConfig = new BitmapDisplayConfig();
	}
}
