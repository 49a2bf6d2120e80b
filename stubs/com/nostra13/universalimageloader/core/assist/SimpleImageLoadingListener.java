// Stands in for the old Universal Image Loader core.assist.SimpleImageLoadingListener with its
// one-argument onLoadingComplete, on top of 1.9.5's core.listener one.
package com.nostra13.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		onLoadingComplete(loadedImage);
	}

	public void onLoadingComplete(Bitmap loadedImage) {
	}
}
