/*
 * Converts the JSON text of a video list page into a Common holding one page of Video entries and
 * its page counters. A non-"success" status logs error_message and yields null. Each element of
 * list becomes one Video read with opt getters. A JSONException is printed and the Common built so
 * far, or null, is returned.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析视频列表页
 */
public class ReolveVideo {

	String TAG = "ReolveVideo";

	/**
	 * 解析
	 * 
	 * @param context
	 * @param res
	 *            返回数据
	 * @return
	 */
	public Common<Video, Object> reolve(Context context, String res, int page) {
		JSONObject object = null;
		Common<Video, Object> common = null;
		JSONArray array = null;
		try {
			object = new JSONObject(res);
			// 返回状态
			String status = object.getString("status");
			if (!status.equals("success")) {
				String error = object.getString("error_message");// 错误信息
				Log.e(TAG, "error:" + error);
				return null;
			}
			common = new Common<>();
			List<Video> list = new ArrayList<Video>();
			// A missing list array throws here, before setmList runs, so the returned Common then
			// has no list set.
			array = object.getJSONArray("list");// 视频内容解析
			for (int i = 0; i < array.length(); i++) {
				Video video = new Video();
				JSONObject videoObject = (JSONObject) array.get(i);
				video.setId(videoObject.optInt("id"));
				video.setGame_id(videoObject.optInt("game_id"));
				video.setTitle(videoObject.optString("title"));
				video.setType(videoObject.optString("type"));
				video.setThumbnail(videoObject.optString("thumbnail"));
				video.setDescription(videoObject.optString("description"));
				video.setUrl_android(videoObject.optString("url"));
				video.setLength(videoObject.optString("length"));
				list.add(video);
			}
			common.setmList(list);
			// optInt lets page and page_total default to 0 when absent, so a response without them
			// still returns a complete list.
			common.setPage(object.optInt("page"));
			common.setPageTotal(object.optInt("page_total"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return common;
	}
}
