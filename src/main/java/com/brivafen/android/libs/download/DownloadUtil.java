/*
 * Entry point for downloading a game. It first checks the network. When the URL ends in .apk, it
 * starts the download through DownloadMothed and posts a brief notification. Otherwise it loads
 * the URL in an off-screen WebView and waits for the page to navigate. It then downloads the first
 * navigated URL that ends in .apk; any other navigated URL is opened in an external viewer. It
 * also defines the broadcast action that DownloadMothed's Intent uses.
 */
package com.brivafen.android.libs.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivafen.android.gamehelper.activity.MainActivity;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.net.HttpClientConn;

import java.util.Random;

/**
 * @ClassName: DownloadUtil
 * @Description: 下载管理
 */
public class DownloadUtil {
	public static String TAG = "DownloadUtil";

	/**
	 * Defined only here; DownloadMothed has no state with this value.
	 */
	public final static int downloadinit = -1; // 初始化
	public final static int downloading = 0; // 正在下载
	public final static int downloadpause = 1; // 暂停下载
	public final static int downloaddelete = 2;// 删除下载
	public final static int downloadfinished = 3; // 下载完成
	public final static int downloaderror = 4; // 下载失败
	public static String downloadIntent = "com.a07073.download.broadcast";

	@SuppressWarnings("deprecation")
	public static void download(final Context mContext,final Game game) {
		
		// With no connection the user sees a toast, and the game's state is left unchanged.
		if(!HttpClientConn.isConnect(mContext)){
			Toast.makeText(mContext, "网络连接失败，请检测网络...", Toast.LENGTH_SHORT).show();
			return ;
		}
		if (isApkUrl(mContext, game.getDownUrl())) {
			game.setState(downloading);
			DownloadMothed.getDowloadMothed(mContext).startDownload(
					game.getDownUrl(), game);
			
			Log.i(TAG, "game.getVersion():"+game.getVersion());
			// The notification is only added on the direct .apk path; the redirect path in
			// getRealUrl posts none.
			addNotificaction(game, mContext, 0);

		} else {
			getRealUrl(mContext, game);
		}

	}
	
	
	
	public static void addNotificaction(Game game,Context mContext,int score) {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// 设置任务栏中下载进程图标
		notification.icon = R.drawable.android;
		// 设置状态栏中的提醒信息
		notification.tickerText = "已添加到下载列队";
		Intent intent = new Intent(mContext, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_ONE_SHOT);
		notification.contentIntent = pendingIntent;
		notification.extras.putString(Notification.EXTRA_TITLE, "游戏攻略助手");
		notification.extras.putString(Notification.EXTRA_TEXT, "www.helper.example");
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posted under a random id and cancelled right away, so it leaves no lasting entry in the
		// shade.
		int notificationId = new Random().nextInt();
		manager.notify(notificationId, notification);
		manager.cancel(notificationId);
	}
	
	
	// 判断url是否是真正的可以进行下载的地址
	public static boolean isApkUrl(Context mContext, String url) {
		// The test is a plain, case-sensitive suffix check. "game.apk?v=2" or "GAME.APK" fail it
		// and are sent through getRealUrl.
		return url.endsWith(".apk");
	}

	/**
	 * 获取真正的地址并进行下载
	 * 
	 * @param mContext
	 * @param game
	 * @return 空字符串
	 */
	public static String getRealUrl(final Context mContext,final Game game) {

		Log.i(TAG, "getRealUrl:" + game.getDownUrl());
		// A WebView has to be created and used on the main thread, so this method must run there.
		WebView webView = new WebView(mContext);
		WebViewClient client = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(DownloadUtil.TAG, "url:"+url);
				if (isApkUrl(mContext, url)) {
					game.setDownUrl(url);
					if(url.contains("/"))
					game.setName(url.substring(url.lastIndexOf("/")+1));
					DownloadMothed.getDowloadMothed(mContext).startDownload(
							url, game);
				} else {
					// A link that does not end in .apk is handed to whatever app handles
					// ACTION_VIEW for it.
					Uri u = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, u);
					mContext.startActivity(it);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};
		webView.setWebViewClient(client);
		webView.loadUrl(game.getDownUrl());
		// Always returns an empty string; the download starts later, from the WebView callback.
		return "";
	}
	
	
}
