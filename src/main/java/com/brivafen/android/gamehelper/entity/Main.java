/*
 * Bean for a game's home page: the id, the welcome and top picture addresses, the formatted
 * description and the list of First icon entries shown below, all held as given with no checks.
 */
package com.brivafen.android.gamehelper.entity;

import java.util.List;

/**
 * 游戏主页信息
 */
public class Main {

	private int g_id;// 游戏ID
	private String a_load_picture;// 欢迎界面图片
	private String g_top_picture;// 主界面上部图片
	private String g_description_format;// 游戏简介
	/**
	 * Null until set, so callers should check before iterating.
	 */
	private List<First> firsts;// 下部图标列表

	public int getG_id() {
		return g_id;
	}

	public void setG_id(int g_id) {
		this.g_id = g_id;
	}

	public String getA_load_picture() {
		return a_load_picture;
	}

	public void setA_load_picture(String a_load_picture) {
		this.a_load_picture = a_load_picture;
	}

	public String getG_top_picture() {
		return g_top_picture;
	}

	public void setG_top_picture(String g_top_picture) {
		this.g_top_picture = g_top_picture;
	}

	public String getG_description_format() {
		return g_description_format;
	}

	public void setG_description_format(String g_description_format) {
		this.g_description_format = g_description_format;
	}

	public List<First> getFirsts() {
		return firsts;
	}

	public void setFirsts(List<First> firsts) {
		this.firsts = firsts;
	}
}
