/*
 * Lazily created singleton that maps a request's what code to a URL through ConstantUtil and
 * builds the query from the params plus an optional page number. It then performs the HTTP call on
 * a new thread. Whatever comes back, including null on failure, goes with what and page to a new
 * ReolveJsonThread, which parses it and reports to the handler. request sends the data in the URL
 * for GET or as a form body for POST.
 */
package com.brivafen.android.libs.net;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.gamehelper.webdata.ReolveJsonThread;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：按what取地址，后台线程发送请求，返回内容交给ReolveJsonThread解析后发给handler
 */
public class TANetUtil {
	String TAG = "TANetUtil";
	private static final int TIMEOUT = 10000;
	private static TANetUtil instance;

	private TANetUtil() {
	}

	public static synchronized TANetUtil getInstance() {
		if (instance == null) {
			instance = new TANetUtil();
		}
		return instance;
	}

	/**
	 * @param page
	 *            页码，大于0时作为参数"page"发送，并原样交给解析结果(msg.arg1)
	 */
	public void getData(final Context context, final Handler handler,
			final int page, final TARequestParams params) {
		final int what = params.getWhat();
		// An unknown what yields a null url; the request is skipped and null is still handed to
		// the parser.
		final String url = ConstantUtil.getInstant().getUrlmap().get(what);
		String query = params.getParams() == null ? "" : params.getParams()
				.getParamString();
		if (page > 0) {
			// Example: query "a=1" with page 2 becomes "a=1&page=2"; an empty query becomes
			// "page=2".
			query += (query.length() > 0 ? "&" : "") + "page=" + page;
		}
		final String data = query;
		final boolean post = "post".equalsIgnoreCase(params.getPostOrGet());
		new Thread() {
			@Override
			public void run() {
				String reply = url == null ? null : request(url, data, post);
				Log.i(TAG, "请求 " + what + " " + url + " 返回:" + reply);
				new ReolveJsonThread(reply, what, page, handler, context).start();
			}
		}.start();
	}

	/**
	 * 发送请求，返回UTF-8文本；失败或非200时返回null
	 */
	private String request(String url, String data, boolean post) {
		HttpURLConnection conn = null;
		try {
			if (!post && data.length() > 0) {
				// GET appends the data after "?", or after "&" when the URL already has a query.
				url += (url.contains("?") ? "&" : "?") + data;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(data.getBytes("UTF-8"));
				os.close();
			}
			// Any status other than 200 counts as failure, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "响应码:" + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "网络请求失败:" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
