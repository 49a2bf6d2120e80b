/*
 * Parses one raw response body on its own thread and hands the result to a Handler as a Message.
 * The request code in what picks the Reolve parser. The same code, plus page in arg1, is copied
 * into the message so the receiver can tell which reply it got and for which page. If parsing
 * returns, exactly one message is sent. Its obj holds the parsed value, or null when content is
 * null or the code has no case.
 */
package com.brivafen.android.gamehelper.webdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Common;
import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.gamehelper.entity.Gift;
import com.brivafen.android.gamehelper.entity.GiftDetail;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.gamehelper.entity.Main;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.Video;
import com.brivafen.android.gamehelper.reolve.ReolveArticle;
import com.brivafen.android.gamehelper.reolve.ReolveFeedBack;
import com.brivafen.android.gamehelper.reolve.ReolveGift;
import com.brivafen.android.gamehelper.reolve.ReolveGiftCode;
import com.brivafen.android.gamehelper.reolve.ReolveGiftDetail;
import com.brivafen.android.gamehelper.reolve.ReolveHome;
import com.brivafen.android.gamehelper.reolve.ReolveHot;
import com.brivafen.android.gamehelper.reolve.ReolveMain;
import com.brivafen.android.gamehelper.reolve.ReolveMenuList;
import com.brivafen.android.gamehelper.reolve.ReolveSubject;
import com.brivafen.android.gamehelper.reolve.ReolveToken;
import com.brivafen.android.gamehelper.reolve.ReolveUser;
import com.brivafen.android.gamehelper.reolve.ReolveUserLoginMsg;
import com.brivafen.android.gamehelper.reolve.ReolveVideo;
import com.brivafen.android.gamehelper.reolve.ReolveVideoDetail;

import java.util.List;

public class ReolveJsonThread extends Thread {

	private Handler mHandler;
	private String content;
	private int what = 0;
	private int page = 0;
	private Context mContext;
	String TAG = "ReloveJsonThread";

	/**
	 * Only stores the arguments; no parsing happens until start() runs run() on the new thread.
	 */
	public ReolveJsonThread(String content, int what, int page,
			Handler mHandler, Context mContext) {
		this.what = what;
		this.page = page;
		this.content = content;
		this.mHandler = mHandler;
		this.mContext = mContext;
	}

	@Override
	public void run() {
		super.run();
		// The message is built before the null check so that a null body still produces a reply
		// carrying the same what and arg1, with obj left null.
		Message msg = new Message();
		msg.what = what;
		msg.obj = null;
		msg.arg1 = page;

		if (null != content) {
			// A code with no case, such as UPDATE_VERSION, falls through and leaves obj null.
			switch (what) {
			case ConstantUtil.LOGIN:// 登陆
				Log.e(TAG, "ConstantUtil.LOGIN:" + content);
				// LOGIN and REGISTER share the same parser, so the receiver tells them apart only
				// by msg.what.
				msg.obj = new ReolveUser().reolve(mContext, content);
				break;
			case ConstantUtil.MAINMSG:// 主页信息
				LoginMsg logMsg = new ReolveUserLoginMsg().reolve(mContext,
						content);
				msg.obj = logMsg;
				break;
			case ConstantUtil.TOKEN:// 得到token
				String token = new ReolveToken().reolve(mContext, content);
				msg.obj = token;
				break;
			case ConstantUtil.REGISTER:// 注册
				Log.e(TAG, "ConstantUtil.REGISTER:" + content);
				msg.obj = new ReolveUser().reolve(mContext, content);
				break;
			// List parsers such as this one receive page, so each reply can be matched to the page
			// that was asked for.
			case ConstantUtil.MENU:// 获取导航菜单
				List<Menu> menus = new ReolveMenuList().reolve(mContext,
						content, page);
				msg.obj = menus;
				break;
			case ConstantUtil.HOME:// 获取首页
				Home home = new ReolveHome().reolve(mContext, content, page);
				msg.obj = home;
				break;
			case ConstantUtil.ARTICLE:// 获取资讯详情
				Strategy strategy = new ReolveArticle().reolve(mContext,
						content);
				msg.obj = strategy;
				break;
			case ConstantUtil.MAIN:// 获取主页下部图标列表
				// This parser gets 0 instead of page, though arg1 still carries the caller's page.
				Main main = new ReolveMain().reolve(mContext, content, 0);
				msg.obj = main;
				break;
			case ConstantUtil.HOT:// 获取热门攻略
				List<Strategy> strategies = new ReolveHot().reolve(mContext,
						content, page);
				msg.obj = strategies;
				break;
			case ConstantUtil.FEEDBACK:// 意见反馈
				Log.e(TAG, "ConstantUtil.FEEDBACK:" + content);
				String feedback_status = new ReolveFeedBack().reolve(mContext,
						content);
				msg.obj = feedback_status;
				break;
			case ConstantUtil.VIDEO:// 获取视频列表
				Common<Video, Object> videos = new ReolveVideo().reolve(
						mContext, content, page);
				msg.obj = videos;
				break;
			case ConstantUtil.VIDEODETAIL:// 获取视频详情
				Video video = new ReolveVideoDetail().reolve(mContext, content,
						page);
				msg.obj = video;
				break;
			case ConstantUtil.GIFT:// 获取礼包列表
				Common<Gift, Object> gifts = new ReolveGift().reolve(mContext,
						content, page);
				msg.obj = gifts;
				break;
			case ConstantUtil.GIFT_DETAIL:// 获取礼包详情
				GiftDetail giftDetail = new ReolveGiftDetail().reolve(mContext, content,
						0);
				msg.obj = giftDetail;
				break;
			case ConstantUtil.GIFT_CODE:// 获取"兑换码"
				String code = new ReolveGiftCode().reolve(mContext, content,
						page);
				msg.obj = code;
				break;
			case ConstantUtil.RECOMMEND:// 获取推荐列表
				Common<Game, Object> subject = new ReolveSubject().reolve(
						mContext, content, page);
				msg.obj = subject;
				break;
			}
		}
		// Handing the message to the Handler moves the result onto that Handler's looper thread,
		// where UI work may take place.
		mHandler.sendMessage(msg);
	}
}
