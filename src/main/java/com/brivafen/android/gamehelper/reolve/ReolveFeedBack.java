package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析意见反馈结果
 */
public class ReolveFeedBack {
	String TAG = "ReolveFeedBack";

	/**
	 * Returns the reply's status string, whatever it is. A non-success status also logs
	 * error_message. Null when status is missing or the JSON is malformed.
	 */
	public String reolve(Context context, String data) {
		String status = null;
		try {
			JSONObject all = new JSONObject(data);
			status = all.getString("status");
			if (!status.equals("success")) {
				Log.e(TAG, "error:" + all.optString("error_message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}
}
