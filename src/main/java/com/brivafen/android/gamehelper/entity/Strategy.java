/*
 * Bean for one guide article as the list screens use it: ids, title, up to three picture addresses
 * with a count of how many to show, a summary and the full content blocks. ScreenshotFragment
 * shows its title and hands strategyContents to the detail screen.
 */
package com.brivafen.android.gamehelper.entity;

import java.util.List;

/**
 * 攻略文章
 */
public class Strategy {

	private int at_id;// 文章分类
	private int a_id;// 文章ID
	private String a_title;// 标题
	private int a_img_show_number;// 显示图片数
	private String pic1;// 图片1
	private String pic2;// 图片2
	private String pic3;// 图片3
	private String content;// 摘要
	/**
	 * Strategy itself is not Serializable; ScreenshotFragment passes only this list on, through
	 * the static App.strategyContents.
	 */
	private List<StrategyContent> strategyContents;// 文章内容
	private int g_tid;// 游戏ID（热词）

	public int getAt_id() {
		return at_id;
	}

	public void setAt_id(int at_id) {
		this.at_id = at_id;
	}

	public int getA_id() {
		return a_id;
	}

	public void setA_id(int a_id) {
		this.a_id = a_id;
	}

	public String getA_title() {
		return a_title;
	}

	public void setA_title(String a_title) {
		this.a_title = a_title;
	}

	public int getA_img_show_number() {
		return a_img_show_number;
	}

	public void setA_img_show_number(int a_img_show_number) {
		this.a_img_show_number = a_img_show_number;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<StrategyContent> getStrategyContents() {
		return strategyContents;
	}

	public void setStrategyContents(List<StrategyContent> strategyContents) {
		this.strategyContents = strategyContents;
	}

	public void setG_tid(int g_tid) {
		this.g_tid = g_tid;
	}
}
