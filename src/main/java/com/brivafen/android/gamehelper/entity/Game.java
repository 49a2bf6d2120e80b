/*
 * Bean for a recommended game that also tracks its own download: besides the catalogue fields it
 * keeps the file path, state, progress and install state. It is Serializable so a Game can travel
 * in an Intent, as in the download broadcast that RecommendFragment reads under the extra "dm".
 */
package com.brivafen.android.gamehelper.entity;

import com.brivafen.android.libs.download.DownloadUtil;

import java.io.Serializable;

/**
 * 推荐游戏（也是下载记录）
 */
public class Game implements Serializable {

	private int id;// 游戏ID
	private String icon;// 图标地址
	private String name;// 游戏名称
	private String description;// 游戏描述
	private String type;// 游戏类型
	private String downUrl;// 下载地址
	private String capacity;// 游戏大小
	private String path;// 下载文件路径
	/**
	 * Starts at DownloadUtil.downloadinit instead of the int default, so a new Game has that state
	 * before any download broadcast updates it.
	 */
	private int state = DownloadUtil.downloadinit;// 下载状态，见DownloadMothed
	/**
	 * RecommendFragment treats exactly 100 as finished and installs the file at path at that
	 * point.
	 */
	private int progress;// 下载进度(0-100)
	private int setupState;// 安装状态
	private String version;// 版本

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getSetupState() {
		return setupState;
	}

	public void setSetupState(int setupState) {
		this.setupState = setupState;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
