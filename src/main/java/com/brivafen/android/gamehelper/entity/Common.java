/*
 * Generic page of a paged list: the items of one page plus the total page count, which
 * RecommendFragment compares with its own page counter to stop loading more.
 */
package com.brivafen.android.gamehelper.entity;

import java.util.List;

/**
 * 分页列表的一页：T为列表项类型，E留作附加数据类型
 */
public class Common<T, E> {

	private List<T> mList;// 本页数据
	private int page;// 当前页
	private int pageTotal;// 总页数

	public List<T> getmList() {
		return mList;
	}

	public void setmList(List<T> mList) {
		this.mList = mList;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
}
