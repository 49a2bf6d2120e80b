/*
 * Serializable bean for one menu column: its name, game id, article category id, icon index, the
 * id for a second request, a selection flag and further server fields. It holds no logic, only
 * fields with getters and setters. MainFragment.OnChangeFragment.change receives one of these.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

public class Menu implements Serializable {

	private String n_name;// 栏目名称
	private int g_id;// 游戏ID
	private int at_id;// 文章分类
	private int n_icon_index;// 栏目图片
	private int nt_id;// 第二次请求的ID
	/**
	 * Starts false; only setSelect changes it.
	 */
	private boolean select = false;
	private int n_open_android;
	private String video_type;
	/**
	 * Kept as a String; HomeFragment also takes its t_ids as a String and sends it only when it is
	 * non-empty.
	 */
	private String t_ids;
	public String getT_ids() {
		return t_ids;
	}

	public void setT_ids(String t_ids) {
		this.t_ids = t_ids;
	}

	public int getN_open_android() {
		return n_open_android;
	}

	public void setN_open_android(int n_open_android) {
		this.n_open_android = n_open_android;
	}

	public String getVideo_type() {
		return video_type;
	}

	public void setVideo_type(String video_type) {
		this.video_type = video_type;
	}

	public int getNt_id() {
		return nt_id;
	}

	public void setNt_id(int nt_id) {
		this.nt_id = nt_id;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getN_name() {
		return n_name;
	}

	public void setN_name(String n_name) {
		this.n_name = n_name;
	}

	public int getG_id() {
		return g_id;
	}

	public void setG_id(int g_id) {
		this.g_id = g_id;
	}

	public int getAt_id() {
		return at_id;
	}

	public void setAt_id(int at_id) {
		this.at_id = at_id;
	}

	public int getN_icon_index() {
		return n_icon_index;
	}

	public void setN_icon_index(int n_icon_index) {
		this.n_icon_index = n_icon_index;
	}

}
