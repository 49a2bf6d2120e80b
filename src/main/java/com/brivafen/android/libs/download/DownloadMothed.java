/*
 * Starts, pauses and deletes game downloads through the shared DownloadManager. Each Game's state
 * and progress is kept in two places: a static map keyed by URL, and the DownloadDao store. After
 * a change, the Game is broadcast on one shared Intent so listeners can refresh. getDowloadMothed
 * creates the single instance and the Intent, and it stores the latest Context. startDownload must
 * run first for a URL, because it fills the map that the callbacks read, sets downloadDao, and
 * installs the callback. The state codes 0 to 4 have the same values as those in DownloadUtil.
 */
package com.brivafen.android.libs.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.libs.net.HttpClientConn;
import com.brivafen.android.libs.util.DButil.DownloadDao;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.ta.util.download.DownLoadCallback;
import com.ta.util.download.DownloadManager;
import com.ta.util.http.FileHttpResponseHandler;

import java.util.HashMap;

public class DownloadMothed {

	/**
	 * Computed once, when the class loads, and ends with a slash so subfolders can be appended
	 * directly.
	 */
	public static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";// SD卡根目录

	public final static int downloading = 0; // 正在下载
	public final static int downloadpause = 1; // 暂停下载
	public final static int downloaddelete = 2;// 删除下载
	public final static int downloadfinished = 3; // 下载完成
	public final static int downloaderror = 4; // 下载失败
	public final static int downloadupgrade = 5;//更新
	public final static int downloadhadsetup = 6;  //已安装

	/**
	 * Static so that entries outlive any one instance; an entry is never removed, even after
	 * deletion.
	 */
	private static HashMap<String, Game> downloadMap;
	private DownloadManager mDownloadManager;

	private DownloadDao downloadDao;
	/**
	 * Overwritten on every getDowloadMothed call, so broadcasts and DAO lookups use whichever
	 * Context arrived last.
	 */
	private static Context mContext; // 应用上下文

	/**
	 * One Intent is shared by every broadcast; each putExtra("dm") replaces the Game sent before.
	 */
	public static Intent mIntent = null;

	public static DownloadMothed downmothed = null;
	String TAG = "DownloadMothed";

	private DownloadMothed() {
		if (downloadMap == null) {
			downloadMap = new HashMap<String, Game>(); // key为url，value为游戏对象
		}
	}

	public static DownloadMothed getDowloadMothed(Context context) {

		mContext = context;
		if (downmothed == null) {
			downmothed = new DownloadMothed();
			// The Intent's action is DownloadUtil.downloadIntent, so receivers must register for
			// that action.
			mIntent = new Intent(DownloadUtil.downloadIntent);
		}
		return downmothed;
	}

	/**
	 * 开始下载游戏
	 * 
	 * @param url
	 *            下载地址
	 * @param download
	 *            游戏对象
	 */
	public void startDownload(String url, Game download) {
		mDownloadManager = DownloadManager.getDownloadManager(SDCARD_ROOT
				+ "07073/download");
		Log.i(TAG, "url:" + url);
		// The handler is added before getHandler is called, so the file path is read from the
		// handler this call just created.
		mDownloadManager.addHandler(url); // 添加到管理队列中，开始下载
		// An existing entry is kept. A later call for the same URL reuses the first Game object
		// and ignores the one passed in, apart from setting its state.
		Game dm = downloadMap.get(url);
		if (dm == null) {
			FileHttpResponseHandler handler = mDownloadManager
					.getHandler(url);
			String filePath = handler.getFile().getAbsolutePath();
			dm = download;
			dm.setPath(filePath);
			Log.i(TAG, "dm.getPath():" + dm.getPath());
			Log.i(TAG, "download.getPath():" + download.getPath());
			downloadMap.put(url, dm);
		}
		// Both new and repeated starts end up in the downloading state.
		dm.setState(downloading);
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		// Insert-or-update, so the store ends up with one row per URL.
		if (downloadDao.select(url) == null) {
			downloadDao.insert(dm);
		} else
			downloadDao.update(dm);
		Log.i(TAG, "make=========dm.getState():"+dm.getState());
		mDownloadManager.setDownLoadCallback(new DownCallBack());
	}

	/**
	 * 暂停下载游戏
	 * 
	 * @param url
	 *            下载地址
	 */
	public void pauseDownload(String url) {
		// The in-memory copy is marked first; the stored row is then changed separately below.
		setDownloadState(url, downloadpause);
		mDownloadManager = DownloadManager.getDownloadManager();
		mDownloadManager.pauseHandler(url); // 暂停下载
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		// Only an existing row is updated and broadcast; pausing a URL that has no row sends
		// nothing.
		if (downloadDao.select(url) != null) {
			Game dm = downloadDao.select(url);
			dm.setState(downloadpause);
			// 更新URL
			dm.setDownUrl(url);
			downloadDao.update(dm);
			mIntent.putExtra("dm", dm);
			mContext.sendBroadcast(mIntent);
		}
	}

	/**
	 * 删除下载游戏
	 * 
	 * @param url
	 *            下载地址
	 */
	public void deleteDownload(String url) {
		// The map entry keeps state downloaddelete, which onLoading checks so it sends no progress
		// broadcasts for this URL.
		setDownloadState(url, downloaddelete);
		mDownloadManager = DownloadManager.getDownloadManager();
		if (mDownloadManager.hasHandler(url))
			mDownloadManager.deleteHandler(url); // 下载管理器删除该下载实例
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		if (downloadDao.select(url) != null) {
			Game dm = downloadDao.select(url);
			// 更新URL
			dm.setDownUrl(url);
			// The row is removed with no broadcast, unlike pause.
			downloadDao.del(dm);
		}
	}

	/**
	 * Does nothing for a URL that startDownload never added.
	 */
	public void setDownloadState(String url, int state) {
		Game dm = downloadMap.get(url);
		if (dm != null)
			dm.setState(state);
	}

	/**
	 * 描述：下载回调 .
	 */
	class DownCallBack extends DownLoadCallback {

		@Override
		public void onFailure(String url, String strMsg) {
			super.onFailure(url, strMsg);
			Game dm = downloadMap.get(url);
			dm.setState(downloaderror);
			if (downloadDao.select(url) != null)
				downloadDao.update(dm);

			Log.i(TAG, "onFinish=========dm.getState():"+dm.getState());
			Log.i(TAG, "onFinish========= dm.getDownUrl():"+dm.getDownUrl());
			
			mIntent.putExtra("dm", dm);
			mContext.sendBroadcast(mIntent);
		}

		@Override
		public void onLoading(String url, long totalSize, long currentSize,
				long speed) {
			super.onLoading(url, totalSize, currentSize, speed);
			// Whole-number percent, truncated; for example 1536 of 4096 bytes gives 153600 / 4096
			// = 37.
			int downloadPercent = (int) (currentSize * 100 / totalSize); // downloadPercent为0时表示刚开始下载
			Game dm = downloadMap.get(url);
			// The store is written and a broadcast sent only when the whole percent changes and is
			// not 0, which limits writes to about one per percent.
			if (dm.getProgress() != downloadPercent && downloadPercent != 0) { // 进度百分比变化时才更新数据库
				dm.setProgress(downloadPercent);
				downloadDao = DownloadImpl.getDownloadDao(mContext);
				if (downloadDao.select(url) != null) {
					downloadDao.update(dm);
				}
				Log.i(TAG, "onLoading=========dm.getState():"+dm.getState());
				Log.i(TAG, "onLoading========= dm.getDownUrl():"+dm.getDownUrl());
				Log.i(TAG, "onLoading....========= downloadPercent:"+downloadPercent);
				if (dm.getState() != downloaddelete) {
					mIntent.putExtra("dm", dm);
					mContext.sendBroadcast(mIntent);
				}
			}
		}

		@Override
		public void onSuccess(String url) {
			// Records 100 percent and the finished state but sends no broadcast here; store errors
			// are printed and swallowed.
			super.onSuccess(url);
			Game dm = downloadMap.get(url);
			dm.setProgress(100);
			dm.setState(downloadfinished);
			try {
				downloadDao = DownloadImpl.getDownloadDao(mContext);
				if (downloadDao.select(url) != null) {
					downloadDao.update(dm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish(String url) {
			super.onFinish(url);
			Game dm = downloadMap.get(url);

			// The final state is chosen in order. With no network the result is error. Otherwise
			// progress under 100 gives pause, so a download stopped at 37 percent with the network
			// up ends as paused. The remaining case is finished.
			if (!HttpClientConn.isConnect(mContext))
				dm.setState(downloaderror);
			else if (dm.getProgress() != 100)
				dm.setState(downloadpause);
			else
				dm.setState(downloadfinished);

			if (downloadDao.select(url) != null) {
				downloadDao.update(dm);
			}
			Log.i(TAG, "onFinish=========dm.getState():"+dm.getState());
			Log.i(TAG, "onFinish========= dm.getDownUrl():"+dm.getDownUrl());
			mIntent.putExtra("dm", dm);
			mContext.sendBroadcast(mIntent);
		}

		@Override
		public void onAdd(String url, Boolean isInterrupt) {
			super.onAdd(url, isInterrupt);
		}

	}
}
