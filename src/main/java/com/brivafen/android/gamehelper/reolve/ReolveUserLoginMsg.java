package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.LoginMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析app主页信息(game_info)
 */
public class ReolveUserLoginMsg {
	String TAG = "ReolveUserLoginMsg";

	/**
	 * Returns null on a non-success status, a missing game_info object or malformed JSON. Absent
	 * keys inside game_info read as 0 or "".
	 */
	public LoginMsg reolve(Context context, String data) {
		LoginMsg loginMsg = null;
		try {
			JSONObject all = new JSONObject(data);
			String status = all.getString("status");
			if (status.equals("success")) {
				JSONObject game = all.getJSONObject("game_info");
				loginMsg = new LoginMsg();
				loginMsg.setG_id(game.optInt("g_id"));
				loginMsg.setG_name(game.optString("g_name"));
				loginMsg.setG_description(game.optString("g_description"));
				Log.i(TAG, "g_name:" + loginMsg.getG_name());
			} else {
				String error = all.getString("error_message");// 错误信息
				Log.e(TAG, "error:" + error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginMsg;
	}
}
