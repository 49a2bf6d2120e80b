package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Video;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析视频内容页
 */
public class ReolveVideoDetail {
	String TAG = "ReolveVideoDetail";

	/**
	 * 解析
	 * 
	 * @param context
	 * @param res
	 *            返回数据
	 * @return
	 */
	public Video reolve(Context context, String res, int page) {
		JSONObject object = null;
		Video video = null;
		try {
			object = new JSONObject(res);
			// 返回状态
			String status = object.getString("status");
			if (!status.equals("success")) {
				String error = object.getString("error_message");// 错误信息
				Log.e(TAG, "error:" + error);
				return null;
			}
			JSONObject gameObject = object.getJSONObject("data");
			video = new Video();
			video.setId(gameObject.optInt("id"));
			video.setGame_id(gameObject.optInt("game_id"));
			video.setTitle(gameObject.optString("title"));
			video.setType(gameObject.optString("type"));
			video.setThumbnail(gameObject.optString("thumbnail"));
			video.setDescription(gameObject.optString("description"));
			video.setUrl_android(gameObject.optString("url"));
			video.setLength(gameObject.optString("length"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return video;
	}
}
