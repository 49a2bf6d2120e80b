/*
 * Maps each integer request code to the server URL that serves it, through one lazily built shared
 * instance. The same codes reach ReolveJsonThread as Message.what, where they choose the parser
 * for the response. A caller looks up the code's URL through getInstant().getUrlmap(), fetches it,
 * and passes the body back with that same code. Every constant from LOGIN to UPDATE_VERSION gets a
 * URL in the constructor.
 */
package com.brivafen.android.gamehelper.webdata;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class ConstantUtil {
	public static final String GAME_ID = "106";
	public static final int LOGIN = 1001;// 登陆信息
	public static final int MAINMSG = 1002;// 主页信息
	public static final int TOKEN = 1003;// 得到token
	public static final int REGISTER = 1004;// 注册帐号
	public static final int FEEDBACK = 6001;// 意见反馈

	public static final int MENU = 2002;// 菜单

	public static final int GIFT = 8001; // 礼包
	public static final int GIFT_DETAIL = 8002;// 礼包详情
	public static final int GIFT_CODE = 8003;// 礼包兑换码

	public static final int VIDEO = 7001; // 视频资料
	public static final int VIDEODETAIL = 7002; // 视频攻略详情

	public static final int MAIN = 3003; // 下面一排图标 ,首页
	public static final int HOME = 3001; // 首页
	public static final int HOT = 5001; // 热门攻略
	public static final int ARTICLE = 3002;// 资讯详情
	public static final int RECOMMEND = 9001; // 推荐列表

	public static final int UPDATE_VERSION = 4001; // 更新版本

	private static ConstantUtil instant;

	/**
	 * The map is already non-null here, because field initializers run before the constructor body
	 * whatever their place in the source. Each put uses a distinct code, so no entry overwrites
	 * another.
	 */
	@SuppressLint("UseSparseArrays")
	private ConstantUtil() {
		urlMap.put(LOGIN, "http://mobile.helper.example/game_helper/user/user_login");// 登陆信息
		urlMap.put(REGISTER, "http://mobile.helper.example/game_helper/user/user_register");// 注册
		urlMap.put(FEEDBACK,
				"http://mobile.helper.example/game_helper/feedback/do_feedback");// 意见反馈
		urlMap.put(MAINMSG, "http://mobile.helper.example/game_helper/game/game_info");// 得到app主页信息
		urlMap.put(TOKEN, "http://mobile.helper.example/game_helper/user/random_token");// 得到token
		urlMap.put(GIFT_CODE, "http://mobile.helper.example/game_helper/gift/get_code");// 得到礼包兑换码

		urlMap.put(MENU, "http://mobile.helper.example/game_helper/nav/get_list_v2");// 导航菜单
																				// v2
		urlMap.put(GIFT, "http://mobile.helper.example/game_helper/gift/get_list");// 礼包
		urlMap.put(GIFT_DETAIL, "http://mobile.helper.example/game_helper/gift/get_info");// 礼包详情
		urlMap.put(VIDEO, "http://mobile.helper.example/game_helper/video/get_list");// 视频、攻略
		urlMap.put(VIDEODETAIL, "http://mobile.helper.example/game_helper/video/get_info");// 视频、攻略详情

		urlMap.put(MAIN, "http://mobile.helper.example/game_helper/homepage/get_list");// 主页的下部图标列表
		urlMap.put(ARTICLE, "http://mobile.helper.example/game_helper/article/get_info");// 主页资讯

		urlMap.put(HOME, "http://mobile.helper.example/game_helper/article/article_list");// 首页
		urlMap.put(HOT, "http://mobile.helper.example/game_helper/article/article_search_list");// 热门攻略

		urlMap.put(UPDATE_VERSION,
				"http://update.portal.example/gamezoneaV2/index.php?&con=json&action=version&do=latest_version&type=4"); // 更新版本

		urlMap.put(RECOMMEND,
				"http://mobile.helper.example/game_helper/game/game_recommend_list"); // 推荐列表
	}

	/**
	 * Builds the instance on first call and returns that same object on every later call, so the
	 * map is filled only once.
	 */
	public static ConstantUtil getInstant() {
		if (null == instant) {
			instant = new ConstantUtil();
		}
		return instant;
	}

	/**
	 * Keys are the request codes above; a code with no entry gives null from get.
	 */
	private Map<Integer, String> urlMap = new HashMap<Integer, String>();

	/**
	 * Returns the live map itself, so any change a caller makes is seen by every later lookup.
	 */
	public Map<Integer, String> getUrlmap() {
		return urlMap;
	}

}
