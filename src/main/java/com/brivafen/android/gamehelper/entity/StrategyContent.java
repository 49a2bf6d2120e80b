/*
 * Bean for one block of article content: either text with an optional style, or an image address
 * with its width and height. It is Serializable, so a list of blocks can be stored or passed as a
 * whole.
 */
package com.brivafen.android.gamehelper.entity;

import java.io.Serializable;

/**
 * 文章内容块
 */
public class StrategyContent implements Serializable {

	private String type;// 类型：text/img
	private String style;// 样式：strong/hstrong
	private String content;// 文字或图片地址
	private int width;// 图片宽
	private int height;// 图片高

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
