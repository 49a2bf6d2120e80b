/*
 * Pages through the image entries of the strategy content held in the shared App.strategyContents,
 * starting at the page given by the "index" extra. onCreate copies only the items whose type is
 * "img" into a local list, and a ViewPageAdapter renders that list with the inherited bitmap
 * loader. If the shared list is null, no adapter is set and the pager stays empty.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.brivafen.android.gamehelper.adapter.ViewPageAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略图片浏览页面
 */
public class ViewPagerActivity extends BaseActivity {
	private String TAG = "ViewPagerActivity";
	private ViewPager vp;
	private ViewPageAdapter picPageAdapter;
	private List<StrategyContent> strategyContents = new ArrayList<StrategyContent>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		Intent intent = getIntent();
		// -1 means no start page, so the pager stays on its first item. Any other value is a
		// position in the filtered list of images, not in the full content list.
		int index = intent.getIntExtra("index", -1);
		vp = (ViewPager)findViewById(R.id.vp);
		if (App.strategyContents != null) {
			for (int i = 0; i < App.strategyContents.size(); i++) {
				
				Log.i(TAG, "App.strategyContents"+App.strategyContents.get(i).getType());
				// Comparing from the constant skips items with a null type instead of throwing.
				if ("img".equals(App.strategyContents.get(i).getType())) {
					strategyContents.add(App.strategyContents.get(i));
				}
			}
			Log.i(TAG, "index:"+index);
			picPageAdapter = new ViewPageAdapter(ViewPagerActivity.this, strategyContents,
					vp, bitmapUtils, bitmapDisplayConfig);
			vp.setAdapter(picPageAdapter);
			if (index != -1) {
				vp.setCurrentItem(index);
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (picPageAdapter != null) {
			// Redraws the pages after returning to the screen; it does nothing if onCreate found
			// no shared list.
			picPageAdapter.notifyDataSetChanged();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes with a fade and is consumed.
			finish();
			// Back closes with a fade rather than the default transition.
			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			return true;
		}
		// 其他按键（如音量键）交给默认处理
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}
}
