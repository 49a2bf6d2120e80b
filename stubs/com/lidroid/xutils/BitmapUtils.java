// Stands in for xUtils' BitmapUtils: hands display, cache look-ups and cache clearing on to
// Universal Image Loader 1.9.5, which App sets up on the same cache folder.
package com.lidroid.xutils;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class BitmapUtils {
	String TAG = "BitmapUtils";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Ignores context and diskCachePath and uses the shared ImageLoader, unlike xUtils, which
	 * builds its own disk cache at that path.
	 */
	public BitmapUtils(Context context, String diskCachePath) {
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true).build();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * config is ignored here, unlike xUtils, which takes sizes and placeholder images from it.
	 */
	public void display(ImageView container, String uri, BitmapDisplayConfig config) {
		imageLoader.displayImage(uri, container, options);
	}

	public void display(ImageView container, String uri, BitmapDisplayConfig config,
			SimpleBitmapLoadCallBack<ImageView> callBack) {
		Listener listener = new Listener(container, config, callBack);
		imageLoader.displayImage(uri, container, options, listener, listener);
		listener.inDisplay = false;
	}

	public File getBitmapFileFromDiskCache(String uri) {
		return DiskCacheUtils.findInCache(uri, imageLoader.getDiskCache());
	}

	public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
		if (uri == null) {
			return null;
		}
		// UIL's memory keys carry the target size, so any size of this uri will do
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, imageLoader.getMemoryCache());
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		return null;
	}

	public void clearDiskCache() {
		imageLoader.clearDiskCache();
		Log.i(TAG, "clearDiskCache");
	}

	private static class Listener extends SimpleImageLoadingListener implements ImageLoadingProgressListener {
		ImageView container;
		BitmapDisplayConfig config;
		SimpleBitmapLoadCallBack<ImageView> callBack;
		// completed while displayImage still runs: a memory hit; progress seen: a download
		boolean inDisplay = true;
		boolean downloaded = false;

		Listener(ImageView container, BitmapDisplayConfig config, SimpleBitmapLoadCallBack<ImageView> callBack) {
			this.container = container;
			this.config = config;
			this.callBack = callBack;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			callBack.onLoadStarted(container, imageUri, config);
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
			downloaded = true;
			if (total > 0) {
				callBack.onLoading(container, imageUri, config, total, current);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			BitmapLoadFrom from = inDisplay ? BitmapLoadFrom.MEMORY_CACHE
					: downloaded ? BitmapLoadFrom.URI : BitmapLoadFrom.DISK_CACHE;
			callBack.onLoadCompleted(container, imageUri, loadedImage, config, from);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Always passes a null drawable, so no failure image is set, unlike xUtils, which
			// passes the failure drawable from the config.
			callBack.onLoadFailed(container, imageUri, null);
		}
	}
}
