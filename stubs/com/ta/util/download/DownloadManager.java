// Stands in for ThinkAndroid's DownloadManager: HTTP GET downloads into rootPath/<file name of the url>,
// resumed with a Range header, each on its own thread, with DownLoadCallback events on the main thread.
package com.ta.util.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ta.util.http.FileHttpResponseHandler;

public class DownloadManager {
	String TAG = "DownloadManager";
	private static final int ADD = 0, LOADING = 1, SUCCESS = 2, FAILURE = 3, FINISH = 4;
	private static DownloadManager downloadManager;
	private String rootPath;
	private DownLoadCallback downLoadCallback;
	private Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private static class Task {
		String url;
		FileHttpResponseHandler handler;
		// token of the transfer under way, null when none runs
		volatile Object token;
		volatile boolean deleted;
		Thread thread;
	}

	private DownloadManager(String rootPath) {
		this.rootPath = rootPath;
	}

	public static synchronized DownloadManager getDownloadManager(String rootPath) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(rootPath);
		} else if (rootPath != null) {
			downloadManager.rootPath = rootPath;
		}
		return downloadManager;
	}

	public static DownloadManager getDownloadManager() {
		return getDownloadManager(null);
	}

	public void setDownLoadCallback(DownLoadCallback downLoadCallback) {
		this.downLoadCallback = downLoadCallback;
	}

	// starts the download, or resumes it from the part file already there
	public void addHandler(String url) {
		Task task = tasks.get(url);
		if (task == null) {
			File dir = new File(rootPath);
			dir.mkdirs();
			task = new Task();
			task.url = url;
			task.handler = new FileHttpResponseHandler(new File(dir, fileName(url)));
			tasks.put(url, task);
		}
		final Task t = task;
		synchronized (t) {
			if (t.token != null) {
				Log.i(TAG, "已在下载:" + url);
				return;
			}
			final Object token = new Object();
			final Thread previous = t.thread;
			t.token = token;
			post(t, token, ADD, 0, 0, 0, null);
			t.thread = new Thread() {
				public void run() {
					try {
						if (previous != null) {
							previous.join();
						}
					} catch (InterruptedException e) {
						return;
					}
					transfer(t, token);
				}
			};
			t.thread.start();
		}
		Log.i(TAG, "addHandler:" + url + " -> " + t.handler.getFile());
	}

	public FileHttpResponseHandler getHandler(String url) {
		Task task = tasks.get(url);
		return task == null ? null : task.handler;
	}

	public boolean hasHandler(String url) {
		return tasks.containsKey(url);
	}

	// stops the transfer; the part file stays for a later addHandler
	public void pauseHandler(String url) {
		Task task = tasks.get(url);
		if (task != null) {
			synchronized (task) {
				task.token = null;
			}
			Log.i(TAG, "pauseHandler:" + url);
		}
	}

	public void deleteHandler(String url) {
		Task task = tasks.remove(url);
		if (task != null) {
			synchronized (task) {
				task.token = null;
				task.deleted = true;
			}
			task.handler.getFile().delete();
			Log.i(TAG, "deleteHandler:" + url);
		}
	}

	private static String fileName(String url) {
		String path = url.split("[?#]")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() > 0 ? name : String.valueOf(url.hashCode());
	}

	private void transfer(Task task, Object token) {
		File file = task.handler.getFile();
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			long current = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (current > 0) {
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = conn.getResponseCode();
			if (task.token != token) {
				post(task, token, FINISH, 0, 0, 0, null);
				return;
			}
			if (code == 416 && current > 0) {
				// the part file is already whole
				post(task, token, SUCCESS, 0, 0, 0, null);
				post(task, token, FINISH, 0, 0, 0, null);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				current = 0;
			}
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : current + length;
			in = conn.getInputStream();
			out = new RandomAccessFile(file, "rw");
			out.setLength(current);
			out.seek(current);
			byte[] buffer = new byte[8192];
			long start = System.currentTimeMillis();
			long last = 0, read = 0;
			int percent = -1, n;
			while ((n = in.read(buffer)) != -1) {
				if (task.token != token) {
					post(task, token, FINISH, 0, 0, 0, null);
					return;
				}
				out.write(buffer, 0, n);
				current += n;
				read += n;
				long now = System.currentTimeMillis();
				int p = total > 0 ? (int) (current * 100 / total) : -1;
				if (total > 0 && (now - last >= 100 || p != percent)) {
					last = now;
					percent = p;
					post(task, token, LOADING, total, current, read * 1000 / Math.max(1, now - start), null);
				}
			}
			if (total > 0 && current < total) {
				throw new IOException("连接中断:" + current + "/" + total);
			}
			Log.i(TAG, "下载完成:" + file);
			post(task, token, SUCCESS, 0, 0, 0, null);
			post(task, token, FINISH, 0, 0, 0, null);
		} catch (Exception e) {
			Log.i(TAG, "下载失败:" + task.url + " " + e);
			if (task.token == token) {
				post(task, token, FAILURE, 0, 0, 0, e.toString());
			}
			post(task, token, FINISH, 0, 0, 0, null);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			synchronized (task) {
				if (task.token == token) {
					task.token = null;
				}
			}
			if (task.deleted) {
				file.delete();
			}
		}
	}

	// events of a deleted download, or of a transfer that a newer one replaced, are dropped
	private void post(final Task task, final Object token, final int what, final long total,
			final long current, final long speed, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				DownLoadCallback callback = downLoadCallback;
				Object now = task.token;
				if (callback == null || tasks.get(task.url) != task || (now != null && now != token)) {
					return;
				}
				switch (what) {
				case ADD:
					callback.onAdd(task.url, false);
					break;
				case LOADING:
					callback.onLoading(task.url, total, current, speed);
					break;
				case SUCCESS:
					callback.onSuccess(task.url);
					break;
				case FAILURE:
					callback.onFailure(task.url, msg);
					break;
				default:
					callback.onFinish(task.url);
					break;
				}
			}
		});
	}
}
