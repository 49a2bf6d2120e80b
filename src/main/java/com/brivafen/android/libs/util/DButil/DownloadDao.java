/*
 * Stores download records as Game objects, looked up and changed by their download URL.
 */
package com.brivafen.android.libs.util.DButil;

import com.brivafen.android.gamehelper.entity.Game;

/**
 * 下载记录表操作，每个下载地址(downUrl)一条记录
 */
public interface DownloadDao {

	/** 按下载地址查询，没有记录时返回null */
	Game select(String url);

	void insert(Game game);

	void update(Game game);

	void del(Game game);
}
