/*
 * Bean holding only the status string returned by login or registration.
 */
package com.brivafen.android.gamehelper.entity;

/**
 * 用户
 */
public class User {

	private String userOut;// 登录/注册返回状态

	public String getUserOut() {
		return userOut;
	}

	public void setUserOut(String userOut) {
		this.userOut = userOut;
	}
}
