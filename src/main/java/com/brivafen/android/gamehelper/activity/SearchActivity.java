/*
 * Searches strategies for one game and shows them in a pull-to-refresh list. At start it asks the
 * server for a hot list, and typing a search (or tapping a list entry that has no article) posts a
 * titled search. Both requests go through TANetUtil, and the reply comes back to mHandler, which
 * sends it by msg.what to updataListView (search pages) or updataListViewHot (hot list). Both fill
 * the shared strategies list that backs the SearchAdapter. Tapping an entry that has an article
 * stores its contents in App and opens StrategyActivity.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivafen.android.gamehelper.adapter.SearchAdapter;
import com.brivafen.android.gamehelper.base.BaseActivity;
import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.TARequestParams;
import com.brivafen.android.gamehelper.leitingzhanji.R;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.brivafen.android.libs.net.TANetUtil;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ta.util.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
	private String TAG = "SearchActivity";

	private PullToRefreshListView pullToRefreshListView;
	private ListView mListView;
	private LayoutInflater inflater;
	private EditText search_et;
	private ImageView search_back_btn;
	private ImageView search_del_iv;
	private ProgressBar list_pb;
	/**
	 * Game id taken from the launching intent; -1 when the extra is missing, and then no request
	 * is ever sent.
	 */
	private int g_id;
	private SearchAdapter mAdapter;
	/**
	 * Backing list owned by mAdapter; it is only changed in place, then notifyDataSetChanged is
	 * called so the adapter keeps the same list object.
	 */
	private List<Strategy> strategies = new ArrayList<Strategy>();
	/**
	 * Next page to request for the current search term; reset to 1 whenever a page-1 reply
	 * arrives.
	 */
	private int page = 1;
	/**
	 * Last search term, kept so pull-down and pull-up repeat the same query.
	 */
	private String content;
	/**
	 * Footer shown once the last page is loaded; it is inflated once so the same view can be
	 * removed and added again.
	 */
	private View foot;
	private SwingBottomInAnimationAdapter swingBottomInAnimationAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		g_id = getIntent().getIntExtra("g_id", -1);
		initUI();
		// The hot list is fetched at once, before any search, so the list is not empty on entry.
		excThreadHot();
	}

	private void initUI() {
		inflater = LayoutInflater.from(this);
		list_pb = (ProgressBar) this.findViewById(R.id.list_pb);
		list_pb.setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.search_hot_lv);
		MyOnRefreshListener myOnRefreshListener = new MyOnRefreshListener();
		pullToRefreshListView.setOnRefreshListener(myOnRefreshListener);
		// Pulling stays disabled until the first search reply turns it on in updataListView.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = pullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		search_back_btn = (ImageView) this.findViewById(R.id.search_back_btn);
		search_del_iv = (ImageView) this.findViewById(R.id.search_del_iv);
		search_et = (EditText) this.findViewById(R.id.search_et);
		search_back_btn.setOnClickListener(this);
		search_del_iv.setOnClickListener(this);
		mAdapter = new SearchAdapter(this, strategies, mListView);
		mListView.setAdapter(mAdapter);
		foot = inflater.inflate(R.layout.foot, null);
		search_et.setOnEditorActionListener(this);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置下拉刷新时间
	 * 
	 * @param refreshView
	 */
	private void setTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pull-down starts the current search over from page 1.
			excThread(content, 1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			setTime(refreshView);
			// Pull-up asks for the page counter's value, which updataListView has already moved
			// past the last loaded page.
			excThread(content, page);
		}
	}

	/**
	 * Merges one page of search results, paging by msg.arg1 and the page counter.
	 */
	private void updataListView(Message msg) {
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		Home home = (Home) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		// An arg1 of 1 marks a fresh first page, so old rows and the end footer are cleared before
		// adding.
		if (msg.arg1 == 1) {
			page = 1;
			strategies.clear();
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.removeFooterView(foot);
		}
		// Example with page_total 3: the page-1 reply moves page to 2; the page-2 reply moves it
		// to 3; the page-3 reply finds 3 <= 3, so only pull-down stays allowed and the footer is
		// shown.
		if (home.getPage_total() <= page) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.addFooterView(foot);
		} else {
			page++;
		}
		List<Strategy> list = home.getList();
		strategies.addAll(list);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Set after each request is sent (3001 search, 5001 hot) and read when a reply has no data.
	 */
	private int what;
	private void updataListViewHot(Message msg) {
		List<Strategy> listStrategies = (List<Strategy>) msg.obj;
		pullToRefreshListView.onRefreshComplete();
		Log.i(TAG, "listStrategies.size" + listStrategies.size());
		// The hot list only fills an empty list, so it never replaces search results that are
		// already shown.
		if (strategies.size() <= 0) {
			strategies.clear();
			strategies.addAll(listStrategies);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hides the keyboard, then posts g_id and the title filter for the given page; the reply
	 * reaches mHandler as ConstantUtil.HOME.
	 */
	public void excThread(final String content, final int page) {
		hide();
		if (g_id == -1) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			Log.i(TAG, "g_id:" + g_id);
			TARequestParams taRequestParams = new TARequestParams();
			RequestParams params = new RequestParams();
			params.put("g_id", String.valueOf(g_id));
			params.put("a_title", content);
			taRequestParams.setPostOrGet("post");
			taRequestParams.setWhat(ConstantUtil.HOME);
			taRequestParams.setParams(params);
			TANetUtil.getInstance().getData(this, mHandler, page, taRequestParams);
			what = 3001;
		}
	}
	
	public void excThreadHot() {
		Log.i(TAG, "g_id:" + g_id);
		if (g_id == -1) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			TARequestParams taRequestParams = new TARequestParams();
			RequestParams params = new RequestParams();
			params.put("g_id", String.valueOf(g_id));
			taRequestParams.setPostOrGet("post");
			taRequestParams.setWhat(ConstantUtil.HOT);
			taRequestParams.setParams(params);
			// Uses the current page field, which is still 1 when this runs from onCreate.
			TANetUtil.getInstance().getData(this, mHandler, page, taRequestParams);
			what = 5001;
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, with or without data, ends the refresh animation and hides the spinner.
			pullToRefreshListView.onRefreshComplete();
			list_pb.setVisibility(View.GONE);
			Object obj = msg.obj;
			Log.i(TAG, "msg.what:" + msg.what);
			// A reply with no object shows a toast only while the activity is still open and when
			// what equals ConstantUtil.HOT.
			if (obj == null) {
				if (!isFinishing()) {
					if(what == ConstantUtil.HOT){
						Toast.makeText(SearchActivity.this, "暂无搜索结果", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				switch (msg.what) {
				case ConstantUtil.HOME:
					updataListView(msg);
					break;
				case ConstantUtil.HOT:
					updataListViewHot(msg);
					break;
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_btn:
			exitActivity();
			break;
		case R.id.search_del_iv:
			search_et.setText("");
			break;
		}
	}

	void exitActivity() {
		finish();
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		// Keys other than back reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// The term is trimmed and stored in content so later pulls reuse it.
			content = search_et.getText().toString().trim();
			excThread(content, 1);
			list_pb.setVisibility(View.VISIBLE);
			Log.i(TAG, "onEditorAction");
		}
		// Returning false lets the editor's default action handling run as well.
		return false;
	}

	/**
	 * 隐藏键盘
	 * 
	 */
	void hide() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_et.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		// The list position is shifted down by one before indexing; for example arg2 = 1 selects
		// strategies[0], and 0 or positions past the end do nothing.
		int position = arg2 - 1;
		Log.i(TAG, "position:" + position);
		if (position < strategies.size()&&position>=0) {
			// An at_id other than -1 means the entry has its own content; it is passed through App
			// because the intent carries only the title.
			if (strategies.get(position).getAt_id() != -1) {
				App.strategyContents = strategies.get(position)
						.getStrategyContents();
				App.title = "搜索";
				intent = new Intent();
				intent.setClass(SearchActivity.this, StrategyActivity.class);
				intent.putExtra("title", strategies.get(position).getA_title());
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.none);
			} else {
				Log.i(TAG,
						"strategies.get(position).getA_title():"
								+ strategies.get(position).getA_title());
				// Entries without content act as search suggestions: their title becomes the new
				// search term, starting at page 1.
				content = strategies.get(position).getA_title();
				excThread(content, 1);
				hide();
				list_pb.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}
}
