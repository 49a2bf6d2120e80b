/*
 * Callback type that hands back a loaded bitmap with its URL.
 */
package com.brivafen.android.libs.util.GetNetImage;

import android.graphics.Bitmap;

public class ImageCacheUtil {

	/**
	 * 图片加载完成的回调
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap mBitmap, String imageUrl);
	}
}
