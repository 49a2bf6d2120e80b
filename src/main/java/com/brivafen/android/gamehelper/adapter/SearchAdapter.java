/*
 * Feeds a ListView with search results, one row per Strategy showing only its title; the position
 * doubles as the item id, and the list passed in is read directly, so changes to it show after
 * notifyDataSetChanged.
 */
package com.brivafen.android.gamehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.leitingzhanji.R;

import java.util.List;

/**
 * 搜索结果适配器：每行显示一篇文章的标题
 */
public class SearchAdapter extends BaseAdapter {

	String TAG = "SearchAdapter";

	private LayoutInflater inflater;

	private List<Strategy> mList;

	private ListView listView;

	public SearchAdapter(Context mContext, List<Strategy> mList, ListView listView) {
		this.inflater = LayoutInflater.from(mContext);
		this.mList = mList;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Reuses a recycled row when the ListView hands one back and inflates search_item only for
		// a new row; the title is set on every call, so a reused row never keeps an old title.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_item, null);
		}
		TextView search_item_tv = (TextView) convertView
				.findViewById(R.id.search_item_tv);
		search_item_tv.setText(mList.get(position).getA_title());
		return convertView;
	}
}
