/*
 * Downloads one file from a URL into the 07073/download folder on external storage on a background
 * thread, posting progress to a caller-supplied Handler. The constructor derives the file name and
 * creates the folder, startDown launches the worker, and stopDown asks the loop to end. Messages
 * with what 2104 carry the percentage in arg1 after each chunk, and 2105 marks the end of the
 * stream.
 */
package com.brivafen.android.gamehelper.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivafen.android.libs.util.GetNetImage.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DialogDownUtil {

	public String SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	String TAG = "DialogDownUtil";

	private String Url = null;
	private int progress;// 当前进度
	private Thread downLoadThread;
	/**
	 * Written by stopDown on the caller's thread and read by the download loop, so it is volatile
	 * so that the loop sees the change.
	 */
	private volatile boolean interceptFlag = false;
	private File file;// 安装文件
	Message message;
	private Handler mHandler;// 主线程
	private boolean flag;// 判断有无SD卡
	private String saveFileName = null;// 保存的文件名

	public DialogDownUtil(Context mContext, String URL, Handler mHandler) {
		this.mHandler = mHandler;
		Url = URL;
		saveFileName = Url.substring(Url.lastIndexOf("/") + 1);
		creatFile();
	}

	/**
	 * 下载
	 */
	public void startDown() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 停止下载
	 */
	public void stopDown() {
		if (downLoadThread != null) {
			downLoadThread.interrupt(); // 设置线程的状态为中断状态
		}
		interceptFlag = true;
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/07073/download/"
						+ saveFileName;
				// Any earlier file with the same name is removed first, so a partial download left
				// by a cancel is replaced rather than appended to.
				boolean b = FileUtil.deleteFolder(path);
				Log.i(TAG, "删除path" + path + b);
				Log.i(TAG, "Url:" + Url);
				URL url = new URL(Url);
				// 创建连接
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				if (conn.getResponseCode() == 200) {
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(Environment.getExternalStorageDirectory(),
							"/07073/download/" + saveFileName);
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[128];
					do {
						int numread = is.read(buf);
						// numread is -1 at end of stream, so Math.max keeps the running byte count
						// from dropping on the final read.
						count += Math.max(numread, 0);
						// 计算进度条的比例
						progress = (int) (((float) count / length) * 100);

						// 更新进度
						message = mHandler.obtainMessage();
						message.arg1 = progress;
						// A read of zero or fewer bytes ends the loop and sends 2105 instead of
						// writing.
						if (numread <= 0) {

							Log.i(TAG, file.getAbsolutePath());

							// 下载完成通知安装
							message.what = 2105;
							mHandler.sendMessage(message);
							break;
						}
						message.what = 2104;
						mHandler.sendMessage(message);
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!interceptFlag);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 创建下载目录
	 */
	public void creatFile() {

		Log.i(TAG, SDPATH + "/07073/download/");
		File backup = new File(SDPATH + "/07073/download/");
		if (!backup.exists()) {
			backup.mkdirs();
		}
	}
}
