/*
 * Converts the JSON text of a single video page into one Video taken from its data object. A
 * non-"success" status logs error_message and returns null. A JSONException is printed and null is
 * returned, because the Video is only created after data has been read.
 */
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
			// getJSONObject throws if data is missing or not an object, which skips video creation
			// and returns null.
			JSONObject videoObject = object.getJSONObject("data");
			video = new Video();
			video.setId(videoObject.optInt("id"));
			video.setGame_id(videoObject.optInt("game_id"));
			video.setTitle(videoObject.optString("title"));
			video.setType(videoObject.optString("type"));
			video.setThumbnail(videoObject.optString("thumbnail"));
			video.setDescription(videoObject.optString("description"));
			video.setUrl_android(videoObject.optString("url"));
			video.setLength(videoObject.optString("length"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return video;
	}
}
