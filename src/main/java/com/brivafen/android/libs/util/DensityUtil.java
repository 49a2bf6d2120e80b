/*
 * Converts dp to pixels, rounding to the nearest: 10 dp at density 1.5 gives (int) 15.5 = 15.
 */
package com.brivafen.android.libs.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 转成 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
