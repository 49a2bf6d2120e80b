/*
 * Fragment version of the image-loading base: onCreate gets the shared BitmapUtils through the
 * host activity and makes a new BitmapDisplayConfig, so subclasses must call super.onCreate before
 * using either.
 */
package com.brivafen.android.gamehelper.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Fragment基类：给子类准备好图片加载工具（onCreateView之前）
 */
public class BaseFragment extends Fragment {
	protected BitmapUtils bitmapUtils;
	protected BitmapDisplayConfig bitmapDisplayConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());
		bitmapDisplayConfig = new BitmapDisplayConfig();
	}
}
