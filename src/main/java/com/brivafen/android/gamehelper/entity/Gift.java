/*
 * Plain bean for one gift pack in a list: id, name, icon address, content text and a claim status
 * code, each with a getter and setter and no checks. GiftDetail repeats these fields and adds
 * more.
 */
package com.brivafen.android.gamehelper.entity;

/**
 * 礼包
 */
public class Gift {

	private int id;// 礼包ID
	private String name;// 礼包名称
	private String icon;// 图标地址
	private String content;// 礼包内容
	private int status;// 领取状态

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
