/*
 * Plain bean for one icon on the game's home screen, as listed by Main: title, icon address, sort
 * order, and an id for each kind of target next to the type string, plus an optional Menu.
 */
package com.brivafen.android.gamehelper.entity;

/**
 * 首页图标入口
 */
public class First {

	private String title;// 标题
	private String type;// 类型：article/video/gift/nav
	private String thumbnail;// 图标地址
	private int sequence;// 排序
	private int article_id;// 文章ID
	private int video_id;// 视频ID
	private int nav_id;// 栏目ID
	private Menu menu;// type为nav时对应的栏目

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

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public void setNav_id(int nav_id) {
		this.nav_id = nav_id;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
}
