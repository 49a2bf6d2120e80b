/*
 * Shows image download progress in a shared layout by setting a progress wheel and a percentage
 * label. Callers must assign the static refreshView first; while it is null, refreshProgress only
 * logs an error.
 */
package com.brivafen.android.libs.util.GetNetImage;

import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.widget.ProgressWheel;

public class ImageProxy {
	public static RelativeLayout refreshView;//刷新view

	/**
	 * 刷新下载图片的进度
	 * 
	 * @param imgUrl
	 * @param progress
	 */
	public static void refreshProgress(String imgUrl, int progress) {
		if (refreshView != null) {
			ProgressWheel pw_two = (ProgressWheel) refreshView.findViewById(R.id.progressBarTwo);
			TextView progress_tv = (TextView)refreshView.findViewById(R.id.progress_tv);
			// If either view is missing from the layout, nothing is updated and nothing is logged.
			if (pw_two != null && progress_tv != null) {
				progress_tv.setText(progress+"%");
				// Converts a 0 to 100 percent value into degrees, e.g. 50 becomes 50*360/100 =
				// 180. Multiplying before the integer division keeps precision: 33 gives 118.
				pw_two.setProgress(progress*360/100);
				Log.i("ImageProxy", "刷新图片进度 :"+progress);
			}
		}else {
			Log.e("ImageProxy", "refreshView==null");
		}

	}
}
