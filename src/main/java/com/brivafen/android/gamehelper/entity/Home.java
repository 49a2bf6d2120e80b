/*
 * One page of articles from the server: the Strategy list, the total page count that
 * ScreenshotFragment compares with its page counter, and a status string.
 */
package com.brivafen.android.gamehelper.entity;

import java.util.List;

/**
 * 文章列表的一页
 */
public class Home {

	private List<Strategy> list;// 文章列表
	private int page_total;// 总页数
	private String status;// 返回状态

	public List<Strategy> getList() {
		return list;
	}

	public void setList(List<Strategy> list) {
		this.list = list;
	}

	public int getPage_total() {
		return page_total;
	}

	public void setPage_total(int page_total) {
		this.page_total = page_total;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
