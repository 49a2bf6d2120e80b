package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析访问令牌
 */
public class ReolveToken {
	String TAG = "ReolveToken";

	/**
	 * Returns the token, "" if a success response has no token key, and null on any other status
	 * or on malformed JSON.
	 */
	public String reolve(Context context, String data) {
		String token = null;
		try {
			JSONObject all = new JSONObject(data);
			String status = all.getString("status");
			if (status.equals("success")) {
				token = all.optString("token");
			} else {
				String error = all.getString("error_message");// 错误信息
				Log.e(TAG, "error:" + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return token;
	}
}
