// Stands in for ThinkAndroid's DownLoadCallback: the events of a DownloadManager download,
// delivered on the main thread; empty by default.
package com.ta.util.download;

public class DownLoadCallback {

	public void onAdd(String url, Boolean isInterrupt) {
	}

	// speed in bytes per second
	public void onLoading(String url, long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(String url) {
	}

	public void onFailure(String url, String strMsg) {
	}

	public void onFinish(String url) {
	}
}
