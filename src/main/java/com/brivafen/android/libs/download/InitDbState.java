package com.brivafen.android.libs.download;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.brivafen.android.libs.util.DButil.DownloadImpl;

/**
 * 启动时初始化下载数据库
 */
public class InitDbState {
	String TAG = "InitDbState";

	/**
	 * Creates the downloads table if needed. A download still marked "downloading" was cut off
	 * when the last run ended, so it is marked "paused" and can be resumed from the list.
	 */
	public void init(Context context) {
		ContentValues cv = new ContentValues();
		cv.put("state", DownloadMothed.downloadpause);
		int n = DownloadImpl.getDownloadDao(context).getDatabase().update(
				DownloadImpl.TABLE, cv, "state=?",
				new String[] { String.valueOf(DownloadMothed.downloading) });
		Log.i(TAG, "下载中改为暂停:" + n);
	}
}
