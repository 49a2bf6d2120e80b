/*
 * Converts the JSON text of a topic page into a Common that holds one page of Game entries plus
 * its page counters. The status field is read first, and any value other than "success" logs
 * error_message and returns null. Each element of game_recommend becomes one Game, with its icon
 * path prefixed by HttpClientConn.URL_DEF. A JSONException is printed, and whatever Common exists
 * at that point is returned: null if parsing stopped before the Common was created.
 */
package com.brivafen.android.gamehelper.reolve;

import android.content.Context;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.libs.net.HttpClientConn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析专题
 */
public class ReolveSubject {

	String TAG = "ReolveSubject";

	/**
	 * 解析
	 * 
	 * @param context
	 * @param res
	 *            返回数据
	 * @return
	 */
	public Common<Game, Object> reolve(Context context, String res, int page) {
		JSONObject object = null;
		Common<Game, Object> common = null;
		JSONArray array = null;
		try {
			object = new JSONObject(res);
			// 返回状态
			String status = object.getString("status");
			// getString throws when status is absent, so such a body reaches the catch while
			// common is still null and the method returns null.
			if (!status.equals("success")) {
				String error = object.getString("error_message");// 错误信息
				Log.e(TAG, "error:" + error);
				return null;
			}
			common = new Common<>();
			// 游戏的集合
			List<Game> list = new ArrayList<Game>();
			// 游戏推荐解析
			array = object.getJSONArray("game_recommend");
			for (int i = 0; i < array.length(); i++) {
				Game game = new Game();
				JSONObject gameObject = (JSONObject) array.get(i);
				// The per-game fields use opt getters, so a missing key gives 0 or an empty string
				// instead of aborting the whole list.
				game.setId(gameObject.optInt("gr_id"));
				game.setIcon(HttpClientConn.URL_DEF
						+ gameObject.optString("gr_lit_picture"));
				game.setName(gameObject.optString("gr_name"));
				game.setDescription(gameObject.optString("gr_description"));
				game.setType(gameObject.optString("gr_type"));
				game.setDownUrl(gameObject.optString("gr_download_url_android"));
				game.setCapacity(gameObject.optString("gr_size"));
				list.add(game);
			}
			common.setmList(list);
			// These counters use getInt, so a missing value throws after setmList has run, leaving
			// the caller a Common with games but unset counters.
			int page_total = object.getInt("page_total");
			common.setPageTotal(page_total);
			common.setPage(object.getInt("page"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return common;
	}
}
