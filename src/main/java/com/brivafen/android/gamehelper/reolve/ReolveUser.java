package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析登录/注册结果
 */
public class ReolveUser {
	String TAG = "ReolveUser";

	/**
	 * Every valid JSON reply gives a User whose userOut is the reply's status ("" when absent), so
	 * the caller can tell "success" from "error". Null only for malformed JSON.
	 */
	public User reolve(Context context, String data) {
		User user = null;
		try {
			JSONObject all = new JSONObject(data);
			String status = all.optString("status");
			user = new User();
			user.setUserOut(status);
			if (!status.equals("success")) {
				Log.e(TAG, "error:" + all.optString("error_message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
