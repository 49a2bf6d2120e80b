/*
 * Plain bean for basic game info: the game's id, name and description, each filled in through its
 * setter.
 */
package com.brivafen.android.gamehelper.entity;

/**
 * 游戏信息(game_info)
 */
public class LoginMsg {

	private int g_id;// 游戏ID
	private String g_name;// 游戏名称
	private String g_description;// 游戏描述

	public int getG_id() {
		return g_id;
	}

	public void setG_id(int g_id) {
		this.g_id = g_id;
	}

	public String getG_name() {
		return g_name;
	}

	public void setG_name(String g_name) {
		this.g_name = g_name;
	}

	public void setG_description(String g_description) {
		this.g_description = g_description;
	}
}
