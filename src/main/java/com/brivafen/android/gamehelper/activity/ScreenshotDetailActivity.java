/*
 * Lists the entries of the shared App.strategyContents under a header row that shows the title
 * extra, with the top bar showing App.title as set by MainActivity. ScreenshotDetailAdapter builds
 * the rows, wrapped by SwingBottomInAnimationAdapter for row animation, and bitmapUtils loads
 * images with loading paused during flings. Tapping a row opens ViewPagerActivity with that row's
 * index into the same static list. Both the left icon and the Back key go through exitActivity,
 * which finishes with a slide-out animation.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivafen.android.gamehelper.adapter.ScreenshotDetailAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.StrategyContent;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.libs.App;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

public class ScreenshotDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	String TAG = "ScreenshotDetailActivity";
	private LayoutInflater inflater;
	private ListView detail_lv;
	private ScreenshotDetailAdapter mAdapter;
	int type;
	private LinearLayout top_add_ll;

	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;
	private TextView ss_detail_top_tv, top_center_tv;
	private ImageView top_left_iv;
	private ImageView top_right_iv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screenshot_detail);
		Intent intent = getIntent();
		String s_f_type_name = intent.getStringExtra("title");

		inflater = LayoutInflater.from(this);
		detail_lv = (ListView) findViewById(R.id.detail_lv);
		top_add_ll = (LinearLayout) findViewById(R.id.top_add_ll);
		View top_icon = inflater.inflate(R.layout.top_back, null);
		top_add_ll.addView(top_icon);

		View screenshot_detail_top = inflater.inflate(
				R.layout.screenshot_detail_top, null);
		// The header must be added before setAdapter below, and it shifts every row position by
		// one, which onItemClick undoes.
		detail_lv.addHeaderView(screenshot_detail_top);

		// bitmapUtils and bitmapDisplayConfig are not declared here and come from BaseActivity;
		// the adapter reads the same App.strategyContents list that onItemClick indexes.
		mAdapter = new ScreenshotDetailAdapter(this, App.strategyContents,
				detail_lv, bitmapUtils, bitmapDisplayConfig);

		swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
				mAdapter);
		// The animation wrapper is tied to detail_lv and then installed as its adapter, so every
		// row view comes from mAdapter through it.
		swingBottomInAnimationAdapter.setAbsListView(detail_lv);
		detail_lv.setAdapter(swingBottomInAnimationAdapter);
		detail_lv.setDivider(null);
		detail_lv.setOnItemClickListener(this);
		// With these flags, image loading keeps running during a normal scroll and pauses only
		// while the list is flinging.
		detail_lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils,
				false, true));
		top_right_iv = (ImageView) findViewById(R.id.top_right_iv);
		top_left_iv = (ImageView) findViewById(R.id.top_left_iv);
		// INVISIBLE hides the search icon but keeps its space in the top bar, unlike GONE.
		top_right_iv.setVisibility(View.INVISIBLE);
		top_left_iv.setOnClickListener(this);

		ss_detail_top_tv = (TextView) findViewById(R.id.ss_detail_top_tv);
		ss_detail_top_tv.setText(s_f_type_name);

		top_center_tv = (TextView) findViewById(R.id.top_center_tv);
		top_center_tv.setText(App.title);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_iv:
			exitActivity();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		// Back finishes with the custom slide-out animation instead of the default. Other keys go
		// on to the superclass.
		return super.onKeyDown(keyCode, event);

	}

	void exitActivity() {
		finish();
		overridePendingTransition(R.anim.none, R.anim.push_right_out);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header view at index 0
		position -= 1;
		Log.i(TAG, " App.strategyContents.size():" + App.strategyContents.size());
		Log.i(TAG, "position:" + position);
		// This drops a tap on the header (-1) and any position past the list. For example, tapping
		// the third row gives position 3, which becomes index 2.
		if( position>=App.strategyContents.size()||position<0){
			return;
		}
		Log.i(TAG, "position" + position);

		StrategyContent strategyContent = App.strategyContents.get(position);
		if (strategyContent != null) {
			Intent intent = new Intent();
			intent.setClass(this, ViewPagerActivity.class);
			// Only the index is passed; the list itself is shared through App.strategyContents.
			intent.putExtra("index", position);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
