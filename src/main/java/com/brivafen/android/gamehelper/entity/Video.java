/*
 * Bean for one video entry: ids, title, type, thumbnail, description, the Android playback address
 * and the length as text. It is Serializable, so a Video can be put into an Intent or Bundle
 * whole.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

/**
 * 视频
 */
public class Video implements Serializable {

	private int id;// 视频ID
	private int game_id;// 游戏ID
	private String title;// 标题
	private String type;// 类型
	private String thumbnail;// 缩略图
	private String description;// 描述
	private String url_android;// 视频地址
	/**
	 * Kept as the text received, so nothing here does time arithmetic on it.
	 */
	private String length;// 时长

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl_android() {
		return url_android;
	}

	public void setUrl_android(String url_android) {
		this.url_android = url_android;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}
}
