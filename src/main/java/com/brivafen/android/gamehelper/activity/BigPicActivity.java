/*
 * Shows one picture full screen in a zoomable PhotoView and closes it when the picture is tapped.
 * onCreate reads a StrategyContent from the intent and picks the orientation from its width and
 * height. It then hands the content string to bitmapUtils to display in the view. Plain clicks and
 * PhotoView view taps both reach onClick, which finishes the screen with a fade.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.util.GetNetImage.ImageCacheUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicActivity extends BaseActivity implements OnClickListener {
	String TAG = "BigPicActivity";
	private PhotoView photo_iv;
	private LinearLayout photo_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉title
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.big_pic);

		// The caller must put a StrategyContent under "big", because the width check below uses it
		// at once.
		StrategyContent strategyContent = (StrategyContent) getIntent()
				.getSerializableExtra("big");

		// Only a strictly wider picture turns the screen to landscape. 800x600 does, while 600x600
		// and 600x800 keep the default orientation.
		if (strategyContent.getWidth() > strategyContent.getHeight()) {//判断屏幕是张还是横
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
			
		}

		photo_ll = (LinearLayout) findViewById(R.id.photo_ll);
		photo_iv = (PhotoView) findViewById(R.id.photo_iv);

		bitmapUtils.display(photo_iv, strategyContent.getContent(),
				bitmapDisplayConfig);

		// imageCallback passes content plus "photo_iv" to findViewWithTag, so this tag is how it
		// finds the view.
		photo_iv.setTag(strategyContent.getContent() + "photo_iv");
		photo_iv.setOnClickListener(this);
		// Once the picture shows, PhotoView takes the touches itself, so taps come as view taps.
		photo_iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				onClick(view);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_iv:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}

	/**
	 * Looks the view up by that tag inside photo_ll and does nothing if the view is not found. A
	 * null or recycled bitmap clears the image instead of being drawn.
	 */
	ImageCacheUtil.ImageCallback imageCallback = new ImageCacheUtil.ImageCallback() {
		@Override
		public void imageLoaded(Bitmap mBitmap, String imageUrl) {
			Log.i(TAG, "ImageCallback:" + imageUrl);
			ImageView imageView = (ImageView) photo_ll
					.findViewWithTag(imageUrl + "photo_iv");
			if (imageView != null) {
				if (mBitmap != null && !mBitmap.isRecycled()) {
					Log.i(TAG, "imageView" + imageView);
					imageView.setImageBitmap(mBitmap);
				} else {
					imageView.setImageBitmap(null);
				}
			}
		}
	};

}
