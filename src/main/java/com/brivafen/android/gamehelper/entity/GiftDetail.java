/*
 * Bean for the detail view of one gift pack. It repeats every field of Gift and adds the privilege
 * text, usage time, platform, remaining count, the game's download address and the redemption
 * code. All fields are held as given through plain getters and setters, with no range or null
 * checks, so callers must handle a missing string or a zero count themselves.
 */
package com.brivafen.android.gamehelper.entity;

/**
 * 礼包详情
 */
public class GiftDetail {

	private int id;// 礼包ID
	private String name;// 礼包名称
	private String icon;// 图标地址
	private String content;// 礼包内容
	private String explanation;// 特权说明
	private String time;// 使用时间
	private String device;// 运营平台
	private int num;// 剩余数量
	private int status;// 领取状态
	private String downurl;// 游戏下载地址
	private String code;// 兑换码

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

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
